/*
 * Shows a rank list for the selected application, fetching it on resume only while no list is
 * stored yet. The fetch task is given this fragment as its listener. setRankList stores the result
 * and builds a new adapter, and showItems binds it to the list. refreshDataSet forces a fetch, but
 * a fetch only starts between onResume and onPause.
 */
package hr.obdedor.mobileonebaku.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.adapters.RankListItemAdapter;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.dto.RankListItem;
import hr.obdedor.mobileonebaku.interfaces.IMyFragment;
import hr.obdedor.mobileonebaku.interfaces.IRankListFetcherListener;
import hr.obdedor.mobileonebaku.services.TournamentService;
import hr.obdedor.mobileonebaku.tasks.DataOwnerRankListFetchingTask;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DataOwnerRankListFragment extends Fragment implements IRankListFetcherListener, IMyFragment {
	
	private ListView newsListView;
	
	/**
	 * True between onResume and onPause; fetches are skipped while it is false.
	 */
	private boolean newsActivityActive;
	
	private TournamentService tourService;
	private ProgressBar progress;
	
	private List<RankListItem> rankList;
	
	private RankListItemAdapter rankListAdapter;
	
	
	private Object syncObjectTour = new Object();
	
	private MenuItemDTO menu;
	
	private ViewGroup rootView;
	
	public DataOwnerRankListFragment() {
		super();
	}
	
	@Override
	public boolean actionFromMainActivity(int action) {
		// Handles none of the main activity's actions.
		return false;
	}
	
	@Override
	public Fragment getFragment() {
		return this;
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reuses a news layout; the list and the progress bar are looked up by that layout's ids.
		rootView = (ViewGroup) inflater.inflate(R.layout.news2, container, false);
		tourService = new TournamentService();
		progress = (ProgressBar) rootView.findViewById(R.id.newsProgress);
		hideProgressBar();
		initControls();
		return rootView;
	}
	
	
	private void fetchDataOwnerRankList() {
		synchronized (syncObjectTour) {
			if (newsActivityActive) {
				if (Utils.isConnected(getActivity())) {
					// Requests the rank list for the selected application's id.
					DataOwnerRankListFetchingTask task = new DataOwnerRankListFetchingTask(tourService, this, Utils.getApplication(getActivity()).getSelectedApplicationOrSubItem().Id);
					task.execute(new String[0]);
				} else {
					// When offline only a toast is shown, and nothing is retried.
					Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (rankListAdapter != null) {
			// Rebinds the stored data on return, passing an empty list instead of null.
			rankListAdapter.setRankList((rankList == null ? new ArrayList<RankListItem>() : rankList));
			rankListAdapter.notifyDataSetChanged();
		}
		if (!newsActivityActive) {
			newsActivityActive = true;
		}
		// Only fetches when nothing is stored, so coming back reuses the earlier list.
		if (rankList == null || rankList.size() == 0) {
			fetchDataOwnerRankList();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		newsActivityActive = false;
		hideProgressBar();
	}
	
	private void initControls() {
		newsListView = (ListView) rootView.findViewById(R.id.newsListview);	
	}
	
	@Override
	public void showItems() {
		this.newsListView.setAdapter(rankListAdapter);
		if (rankListAdapter == null) {
			rankListAdapter = new RankListItemAdapter(getActivity(), rankList);
		}
		rankListAdapter.notifyDataSetChanged();
	}
	
	public void fireNextUpdate() {
	}
	
	

	@Override
	public void hideProgressBar() {
		if (progress != null) {
			progress.setVisibility(ProgressBar.GONE);
		}
	}
	
	@Override
	public void showProgressBar() {
		if (progress != null) {
			progress.setVisibility(ProgressBar.VISIBLE);
		}
	}

	
	@Override
	public void setMenuItem(MenuItemDTO menu) {
		this.menu = menu;		
	}
	
	@Override
	public void refreshDataSet() {
		this.fetchDataOwnerRankList();
	}


	@Override
	public void setRankList(List<RankListItem> rankList) {
		this.rankList = rankList;
		// The adapter is rebuilt here but only attached to the list in showItems.
		rankListAdapter = new RankListItemAdapter(getActivity(), rankList);
	}
}
