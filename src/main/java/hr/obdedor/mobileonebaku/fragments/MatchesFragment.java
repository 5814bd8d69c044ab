/*
 * Shows live match scores for the application item selected in the app and refreshes them by
 * polling. fetchMatches starts a LiveMatchesFetchingTask with the selected item's Id. setMatches
 * receives the result and stores it in the application object. While the fragment is resumed it
 * then redraws the list from the application's filtered matches and may schedule the next fetch.
 * The search form filters that same stored list by the typed text, and matchesFragmentActive
 * together with fetchingMatches decides whether a resume starts a new fetch.
 */
package hr.obdedor.mobileonebaku.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.adapters.MatchItemAdapter;
import hr.obdedor.mobileonebaku.dto.MatchScore;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IMatchesFetchingListener;
import hr.obdedor.mobileonebaku.interfaces.IMyFragment;
import hr.obdedor.mobileonebaku.services.MatchService;
import hr.obdedor.mobileonebaku.tasks.LiveMatchesFetchingTask;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.List;

public class MatchesFragment extends Fragment implements IMyFragment,
		IMatchesFetchingListener {

	private ViewGroup rootView;
	private ListView matchList;

	private MatchItemAdapter matchAdapter;
	/**
	 * Stays true for as long as a poll loop runs, not just during one request; onResume starts a
	 * fetch only when it is false.
	 */
	private boolean fetchingMatches;

	private ProgressBar progress;

	/**
	 * True between onResume and onPause; fetching and showing results happen only while it is set.
	 */
	private boolean matchesFragmentActive;

	private MatchService matchService;

	// search controls
	private LinearLayout searchForm;
	private EditText searchEditText;
	private Button searchButton;
	private Button showMapButton;

	/**
	 * Lock held while the network check runs and the task is started.
	 */
	private Object syncObject = new Object();

	/**
	 * Posts the delayed polls scheduled by setMatches.
	 */
	private final Handler handler = new Handler();

	@Override
	public void onResume() {
		super.onResume();
		MyLogger.Log("Matches on resume called");
		if (matchAdapter != null) {
			matchAdapter.initSelectedViewBackground();
		}

		// A fetch starts only when becoming active and none is running. fetchingMatches is cleared
		// when offline, when a result arrives while paused or when a poll falls due while paused.
		if (!matchesFragmentActive) {
			matchesFragmentActive = true;
			if (!fetchingMatches) {
				fetchingMatches = true;
				fetchMatches(false);
			}
		}

	}

	private void fetchMatches(boolean isForcedRefresh) {

		// Returns if detached, paused or no application item is selected, and clears
		// fetchingMatches so that the next onResume fetches again.
		if (getActivity() == null || !matchesFragmentActive
				|| Utils.getApplication(getActivity()).getSelectedApplicationOrSubItem()==null) {
			fetchingMatches = false;
			return;
		}

		synchronized (syncObject) {

			if (Utils.IsNetworkAvailable(getActivity())) {

				// The progress bar is hidden again when setMatches receives the result.
				showProgress();

				LiveMatchesFetchingTask matchesFetchingTask = new LiveMatchesFetchingTask(
						matchService, isForcedRefresh, MatchesFragment.this);

				matchesFetchingTask.execute(Utils.getApplication(
						getActivity()).getSelectedApplicationOrSubItem().Id);

			} else {

				hideProgress();

				Toast.makeText(this.getActivity(),
						getString(R.string.no_connection), Toast.LENGTH_SHORT)
						.show();
				fetchingMatches = false;

			}

		}

	}

	private void hideProgress() {
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}

	}

	private void showProgress() {
		if (progress != null) {
			progress.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		// A poll already posted still runs; fetchMatches then sees the inactive state, clears
		// fetchingMatches and returns, which ends the loop.
		matchesFragmentActive = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = (ViewGroup) inflater.inflate(R.layout.matches2, container,
				false);
		matchList = (ListView) rootView.findViewById(R.id.matchesList);
		progress = (ProgressBar) rootView.findViewById(R.id.progressMatches);
		matchService = new MatchService();
		initSearchControls();
		searchForm.setVisibility(View.GONE);
		
		return rootView;

	}

	private void initSearchControls() {
		searchForm = (LinearLayout) rootView.findViewById(R.id.searchLayout);
		searchEditText = (EditText) rootView.findViewById(R.id.searchEditText);
		searchButton = (Button) rootView.findViewById(R.id.searchButton);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String matchId = searchEditText.getText().toString();
				boolean searchActive = true;
				// Empty text turns filtering off with an empty pattern; any other text filters the
				// stored live matches by it.
				if (matchId == null || matchId.length() == 0) {
					searchActive = false;
					matchId = "";
				}

				Utils.getApplication(getActivity()).filterLiveMatches(matchId,
						searchActive);
				setMatchesFromDataSource();

			}
		});

		hideSearchLayout();

	}

	// show search layout
	private void showSearchLayout() {

		if (searchForm != null) {
			searchForm.setVisibility(View.VISIBLE);
		}

	}

	// hide search layout
	private void hideSearchLayout() {
		if (searchForm != null) {
			searchForm.setVisibility(View.GONE);
		}
	}

	public void setMatchesFromDataSource() {

		List<MatchScore> filteredMatches = Utils.getApplication(getActivity())
				.getFilteredLiveMatches();

		if (filteredMatches != null) {

			matchAdapter = new MatchItemAdapter(getActivity(), filteredMatches);

			// The first visible row is read before setAdapter resets the scroll and is restored
			// only when the new list is long enough; with row 12 first and 10 new rows the list
			// stays at the top. A null filtered list keeps the current adapter.
			int position = matchList.getFirstVisiblePosition();
			matchList.setAdapter(matchAdapter);
			matchAdapter.notifyDataSetChanged();

			if (matchAdapter.getCount() > position) {
				matchList.setSelection(position);
			}

		}

	}


	@Override
	public boolean actionFromMainActivity(int code) {
		// search
		if (code == 2) {
			toggleSearchForm();
		}

		// refresh
		else if (code == 1) {
			// A poll or fetch already pending keeps the flag set, even if this refresh cannot run.
			boolean wasFetching = fetchingMatches;
			fetchMatches(true);
			if (wasFetching) {
				fetchingMatches = true;
			}

		}
		// Always returns false; code 2 toggles the search form and code 1 forces a refresh.
		return false;

	}

	private void toggleSearchForm() {
		if (searchForm != null) {
			if (searchForm.getVisibility() == View.GONE) {
				showSearchLayout();

			} else {
				hideSearchLayout();

				// Hiding the form with text entered also clears the filter and redraws the full
				// list.
				if (searchEditText.getText().toString().length() > 0) {
					searchEditText.setText("");
					Utils.getApplication(getActivity()).filterLiveMatches("",
							false);
					setMatchesFromDataSource();
				}
			}
		}

	}


	@Override
	public Fragment getFragment() {
		return this;
	}

	@Override
	public void setMenuItem(MenuItemDTO menu) {
		
	}

	@Override
	public void setMatches(List<MatchScore> matchesIn, boolean callItself) {
		hideProgress();

		// Matches are stored in the application even while paused, so a later redraw can use them.
		if (getActivity() != null&&Utils.getApplication(getActivity())!=null) {
			Utils.getApplication(getActivity()).setLiveMatches(matchesIn);
		}

		if (matchesFragmentActive) {
			
			setMatchesFromDataSource();
			// Only results that ask for it schedule the next poll. The delay is the refreshing
			// interval in seconds times 1000, so an interval of 30 waits 30000 ms.
			if (callItself) {

				handler.postDelayed(new Runnable() {

					@Override
					public void run() {

						fetchMatches(false);
					}
				}, Utils.getApplication(getActivity()).getRefreshingInterval()*1000);

			}

		} else {
			fetchingMatches = false;
		}
		
		
	}

	@Override
	public Context getContext() {
		return getActivity();
	}

	@Override
	public void refreshDataSet() {
		// Unlike the refresh action, this does not keep fetchingMatches set when the fetch cannot
		// start.
		fetchMatches(true);
		
	}

}
