/*
 * Shows a tournament's matches in a list that refreshes on a timer while the fragment is visible.
 * onResume starts a TournamentMatchesFetchingTask2 with the tournament code and the matches type
 * from the arguments. showItems rebuilds the list from the stored matches, and fireNextUpdate
 * posts the next fetch. The fragmentActive and fetchingMatches flags are set in onResume and
 * onPause and checked under syncObjectTour; they allow one refresh chain and end it once the
 * fragment pauses.
 */
package hr.obdedor.mobileonebaku.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.adapters.TourMatchItemAdapter;
import hr.obdedor.mobileonebaku.constants.IntentKeys;
import hr.obdedor.mobileonebaku.dto.MatchScore;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.interfaces.IMyFragment;
import hr.obdedor.mobileonebaku.services.TournamentService;
import hr.obdedor.mobileonebaku.tasks.TournamentMatchesFetchingTask2;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.List;

public class TournamentMatchesFragment extends Fragment implements IMyFragment {

	private ViewGroup rootView;
	
	private String token;
	/**
	 * Read from the matchesType argument, 6 when absent, and passed unchanged to every fetch task.
	 */
	private int type;
	private String tourName;
	private String tourLocation;
	private String tourDate;
	private List<MatchScore> matches;
	
	private TournamentService tournamentService;
	private ListView matchesListView;
	private TourMatchItemAdapter matchesAdapter;
	
	private boolean fragmentActive;
	private boolean fetchingMatches;
	private Object syncObjectTour = new Object();
	
	private final Handler handler = new Handler();
	private ProgressBar progress;
	
	@Override
	public View onCreateView(LayoutInflater inflater, 
			ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(
				R.layout.tournament_matches2, container, false);
		Bundle bundle = this.getArguments();
		token = bundle.getString("tourCode");
		type = bundle.getInt("matchesType", 6);
		tourName = bundle.getString(IntentKeys.TOUR_NAME);
		tourLocation = bundle.getString("tourLocation");
		tourDate = bundle.getString("tourDate");
		// The progress bar is left in its layout state until showProgress or hideProgress is
		// called.
		progress = (ProgressBar) rootView.findViewById(R.id.progressMatches);
		setTourDetailsTextViews();
		tournamentService = new TournamentService();
		matchesListView = (ListView) rootView.findViewById(R.id.matchesListview);
		return rootView;
	}
	

	private void setTourDetailsTextViews() {
		TextView tourNameTextView = (TextView) rootView.findViewById(R.id.tournamentName);
		tourNameTextView.setText(tourName);
		
		TextView tourLocationTextView = (TextView) rootView.findViewById(R.id.tournamentLocation);
		tourLocationTextView.setText(tourLocation);
		
		TextView tourDateTextView = (TextView) rootView.findViewById(R.id.tournamentDate);
		tourDateTextView.setText(tourDate);
		
		
	}



	private void fetchTourMatches() {
		// The lock joins the active check and the task start; when no task starts, fetchingMatches
		// is cleared so a later onResume can restart the chain.
		synchronized (syncObjectTour) {
			if (fragmentActive) {
				if (Utils.isConnected(getActivity())) {
					TournamentMatchesFetchingTask2 tourMatchesFetchingTask = new TournamentMatchesFetchingTask2(
							tournamentService, this, type);
					tourMatchesFetchingTask.execute(token);
				} else {
					Toast.makeText(getActivity().getApplicationContext(),
							getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
					fetchingMatches = false;
				}
			} else {
				fetchingMatches = false;
			}
		}
	}
	
	
	@Override
    public void onResume() {
		super.onResume();
		// Existing rows are refreshed. A new chain starts only when becoming active with none
		// flagged, so resuming while a delayed fetch is still posted reuses that fetch.
		if (matchesAdapter != null) {
			matchesAdapter.notifyDataSetChanged();
		}
		if (!fragmentActive) {
			fragmentActive = true;
			if (!fetchingMatches) {
				fetchingMatches = true;
				fetchTourMatches();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		fragmentActive = false;
	}
	
	/**
	 * Builds a new adapter over matches each time. With savePosition, a first visible row of 4 is
	 * restored when the new list has at least 5 rows and skipped otherwise.
	 */
	public void showItems(boolean savePosition) {
		if (fragmentActive) {
			matchesAdapter = new TourMatchItemAdapter(getActivity(),
					matches);
			int position = matchesListView.getFirstVisiblePosition();
			matchesListView.setAdapter(matchesAdapter);
			matchesAdapter.notifyDataSetChanged();
			if (savePosition && matchesAdapter.getCount() > position) {
				matchesListView.setSelection(position);
			}
		}
	}
	
	
	public List<MatchScore> getMatches() {
		return matches;
	}

	public void setMatches(List<MatchScore> matches) {
		this.matches = matches;
	}

	/**
	 * While active, posts the next fetch after interval × 3 × 1000 ms, for example 30000 ms for an
	 * interval of 10. Otherwise it clears fetchingMatches, which ends the chain until the next
	 * resume.
	 */
	public void fireNextUpdate() {
		if (fragmentActive) {
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					fetchTourMatches();
					
				}
			}, Utils.getApplication(getActivity()).getRefreshingInterval() * 3 * 1000);
		} else {
			fetchingMatches = false;
		}
	}
	
	public void hideProgress(){
		if(progress != null){
			progress.setVisibility(View.GONE);
		}
	}
	
	public void showProgress(){
		if(progress != null){
			progress.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Never consumes actions from the main activity.
	 */
	@Override
	public boolean actionFromMainActivity(int back) {
		return false;
	}

	public Fragment getFragment() {
		return this;
	}

	@Override
	public void setMenuItem(MenuItemDTO menu) {
		
	}

	@Override
	public void refreshDataSet() {
		
	}
}
