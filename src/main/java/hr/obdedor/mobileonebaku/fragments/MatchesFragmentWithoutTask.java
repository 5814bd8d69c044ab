/*
 * Shows live match scores from the list already stored in the application, using the same layout
 * as the polling match fragment but never fetching anything itself. setMatchesFromDataSource
 * rebuilds the list from the application's filtered matches, and any action from the main activity
 * triggers it.
 */
package hr.obdedor.mobileonebaku.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.adapters.MatchItemAdapter;
import hr.obdedor.mobileonebaku.dto.MatchScore;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IMyFragment;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.List;

public class MatchesFragmentWithoutTask extends Fragment implements
		IMyFragment {

	private ViewGroup rootView;
	private ListView matchList;

	private MatchItemAdapter matchAdapter;


	@Override
	public void onResume() {
		super.onResume();
		MyLogger.Log("Matches on resume called");
		if (matchAdapter != null) {
			matchAdapter.initSelectedViewBackground();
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
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = (ViewGroup) inflater.inflate(R.layout.matches2, container,
				false);
		// matchList is null until here, so setMatchesFromDataSource needs the view to be created
		// first.
		matchList = (ListView) rootView.findViewById(R.id.matchesList);

		return rootView;

	}

	
	public void setMatchesFromDataSource() {

		List<MatchScore> filteredMatches = Utils.getApplication(getActivity())
				.getFilteredLiveMatches();

		if (filteredMatches != null) {

			matchAdapter = new MatchItemAdapter(getActivity(), filteredMatches);

			// The first visible row is kept only if the new list still has that many rows;
			// otherwise the list shows from the top.
			int position = matchList.getFirstVisiblePosition();
			matchList.setAdapter(matchAdapter);
			matchAdapter.notifyDataSetChanged();

			if (matchAdapter.getCount() > position) {
				matchList.setSelection(position);
			}

		}

	}

	/**
	 * Every action code redraws the list from the stored matches and returns false.
	 */
	@Override
	public boolean actionFromMainActivity(int code) {
		
		setMatchesFromDataSource();
		
		return false;

	}

	@Override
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
