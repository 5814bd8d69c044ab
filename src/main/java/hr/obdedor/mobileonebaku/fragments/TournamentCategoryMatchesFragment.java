/*
 * Shows one tournament category's matches in a list and keeps reloading them while the fragment is
 * on screen. onCreateView reads the category name and token from the arguments. Each resume that
 * finds no loop running calls fetchMatches, which starts a TourCategoryMatchesFetchingTask with
 * the token and this fragment as listener. When the task hands results to setMatches, they are
 * stored in the application object and the list is rebuilt from the application's filtered live
 * matches. If callItself is set, another fetch is scheduled after the refresh interval. The two
 * flags matchesFragmentActive and fetchingMatches decide whether the loop goes on or stops.
 */
package hr.obdedor.mobileonebaku.fragments;

import android.app.Fragment;
import android.content.Context;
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
import hr.obdedor.mobileonebaku.adapters.MatchItemAdapter;
import hr.obdedor.mobileonebaku.dto.MatchScore;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IMatchesFetchingListener;
import hr.obdedor.mobileonebaku.interfaces.IMyFragment;
import hr.obdedor.mobileonebaku.services.TournamentService;
import hr.obdedor.mobileonebaku.tasks.TourCategoryMatchesFetchingTask;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.List;

public class TournamentCategoryMatchesFragment extends Fragment implements IMyFragment, IMatchesFetchingListener {

	public TournamentCategoryMatchesFragment() {}
	
	/**
	 * True between onResume and onPause; setMatches schedules the next fetch only while this is
	 * set.
	 */
	private boolean matchesFragmentActive;
	private TournamentService tourService;
	private ViewGroup rootView;
	private ListView matchList;
	private String categoryName;
	private int categoryId;
	private MatchItemAdapter matchAdapter;
	/**
	 * Set before a loop starts and cleared when a fetch cannot start or results arrive while
	 * paused, so onResume never starts a second loop next to a running one.
	 */
	private boolean fetchingMatches;
	private Object syncObject=new Object();
	/**
	 * Bound to the looper of the thread that constructs the fragment; it runs the delayed re-fetch
	 * posted in setMatches.
	 */
	private final Handler handler = new Handler();
	private ProgressBar progress;
	private String categoryToken;
	
	@Override
	public void onResume()
	{
		super.onResume();
		MyLogger.Log("Matches on resume called");
		// An adapter exists only after a list has been shown, so nothing is reset on the first
		// resume.
		if(matchAdapter!=null)
			matchAdapter.initSelectedViewBackground();
		
		// Pausing while a task is in flight and resuming before it returns leaves fetchingMatches
		// true, so no new fetch starts; the pending result then sees the fragment active and
		// continues the loop.
		if(matchesFragmentActive==false)
		{
			matchesFragmentActive=true;	
			if(fetchingMatches==false){
				fetchingMatches=true;
				fetchMatches(false);
			}
		}
	}
	
	private void fetchMatches(boolean isForcedRefresh)
	{	
		if(getActivity()==null)
			return;
		
		synchronized (syncObject){
			if(Utils.IsNetworkAvailable(getActivity()))	{
				showProgress();
				// isForcedRefresh is true only for action code 1 from the main activity; the
				// polling loop always passes false.
				TourCategoryMatchesFetchingTask matchesFetchingTask=new TourCategoryMatchesFetchingTask(tourService, isForcedRefresh, this);
				matchesFetchingTask.execute(categoryToken);
			} else { // Internet nedostupan
				hideProgress();
				int duration=Toast.LENGTH_SHORT;
				Toast.makeText(getActivity(), getString(R.string.no_connection), duration).show();
				// Without network the loop ends here; clearing the flag lets the next onResume try
				// again.
				fetchingMatches=false;
			}
		}		
	}
	
	private void hideProgress()
	{
		if(progress!=null)
			progress.setVisibility(View.GONE);
	}
	
	private void showProgress()
	{
		if(progress!=null)
			progress.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// With this cleared, the next setMatches ends the loop instead of rescheduling it.
		matchesFragmentActive=false;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
		rootView = (ViewGroup) inflater.inflate(R.layout.tournament_category_matches, container, false);		
		matchList=(ListView) rootView.findViewById(R.id.matchesListview);
		progress=(ProgressBar)rootView.findViewById(R.id.progressMatches); 	
		Bundle bundle=this.getArguments();
		categoryName=bundle.getString("tourCategoryName");
		// Falls back to -1 when the argument is missing.
		categoryId=bundle.getInt("tourCategoryId", -1);
		categoryToken=bundle.getString("tourCatToken");
		tourService=new TournamentService();		
		setTourDetailsTextViews();
		return rootView;
    }
	
	private void setTourDetailsTextViews()
	{
		TextView tourCategoryNameTextView=(TextView)rootView.findViewById(R.id.tournamentCategoryName);
		tourCategoryNameTextView.setText(categoryName);		
	}
	
	public void setMatchesFromDataSource(){	
		// Rows come from the application's filtered list, not from the list passed to setMatches,
		// which stores its input there first.
		List<MatchScore> filteredMatches=Utils.getApplication(getActivity()).getFilteredLiveMatches();		
		if(filteredMatches!=null)
		{
			matchAdapter=new MatchItemAdapter(getActivity(), filteredMatches);
			// Keeps the scroll position across the adapter swap; it is restored only if the new
			// list is long enough, so position 12 with 10 matches leaves the list at the top.
			int position = matchList.getFirstVisiblePosition();
			matchList.setAdapter(matchAdapter);
			matchAdapter.notifyDataSetChanged();
			if(matchAdapter.getCount()>position)
				matchList.setSelection(position);
		}
	}

	@Override
	public boolean actionFromMainActivity(int code) {
		// Code 1 forces a refresh; every other code does nothing, and the result is always false.
		switch (code) {
		case 2:
			break;
		case 1:
			fetchMatches(true);
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void setMenuItem(MenuItemDTO menu) {
	}

	@Override
	public void refreshDataSet() {
		
	}

	@Override
	public Fragment getFragment() {
		return this;
	}

	@Override
	public void setMatches(List<MatchScore> matchesIn,boolean callItself) {
		hideProgress();
		// The matches are stored even while paused, so they are there when the fragment returns.
		if(getActivity()!=null && Utils.getApplication(getActivity())!=null)
			Utils.getApplication(getActivity()).setLiveMatches(matchesIn);
		
		// When paused, the list is not redrawn and the flag is cleared, which ends the polling
		// loop.
		if(matchesFragmentActive==true) {
			setMatchesFromDataSource();
			if(callItself==true)	{
				// The interval is multiplied by 1000 for postDelayed's milliseconds, so an
				// interval of 30 gives a 30000 ms wait.
				handler.postDelayed(new Runnable() {
					   public void run() {fetchMatches(false);}
					}, Utils.getApplication(getActivity()).getRefreshingInterval()*1000); 
				}
		}else
			fetchingMatches=false;
	}

	@Override
	public Context getContext() {
		return getActivity();
	}

}
