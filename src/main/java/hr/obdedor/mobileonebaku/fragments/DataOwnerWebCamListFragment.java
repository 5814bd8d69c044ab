/*
 * Shows the webcams of the currently selected application or sub-item, fetched in the background.
 * onCreateView builds the views, a TournamentService and the header text; onResume pushes any
 * cached list into the adapter, marks the fragment active and starts a
 * DataOwnerWebCamListFetchingTask when nothing is cached yet. The task is given this fragment as
 * its listener: setWebCamList stores a list and builds a fresh adapter, and showItems binds that
 * adapter to the list view. onPause clears the active flag, so fetches requested while paused do
 * nothing.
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
import android.widget.TextView;
import android.widget.Toast;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.adapters.WebCamListItemAdapter;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.dto.WebCamDto;
import hr.obdedor.mobileonebaku.interfaces.IMyFragment;
import hr.obdedor.mobileonebaku.interfaces.IWebCamListFetcherListener;
import hr.obdedor.mobileonebaku.services.TournamentService;
import hr.obdedor.mobileonebaku.tasks.DataOwnerWebCamListFetchingTask;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DataOwnerWebCamListFragment extends Fragment implements IWebCamListFetcherListener, IMyFragment
{
	private ViewGroup rootView;
	private ListView newsListView;
	private ProgressBar progress;
	/**
	 * Lock that keeps the active-flag check and the start of a fetch task together in
	 * fetchDataOwnerWebCams.
	 */
	private Object syncObjectTour = new Object();
	private WebCamListItemAdapter webCamsAdapter;
	private TextView webCamsHeaderText;
	private List<WebCamDto> webCamList;
	private TournamentService tourService;
	private MenuItemDTO menu;
	/**
	 * True from onResume until onPause; fetch requests outside that window are dropped.
	 */
	private boolean webCamsFragmentActive;
	
	public DataOwnerWebCamListFragment()
	{
		super();
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = (ViewGroup) inflater.inflate(R.layout.web_cams_list, container, false);
		tourService = new TournamentService();
		progress = (ProgressBar) rootView.findViewById(R.id.webCamsProgress);
		// The progress bar starts hidden and is only shown through showProgressBar.
		hideProgressBar();
		initControls();
		
		return rootView;
	}
	
	/**
	 * Starts a fetch only while active; when there is no connection, a short "no connection" toast
	 * is shown instead. The request is scoped by the Id of the selected application or sub-item.
	 */
	private void fetchDataOwnerWebCams()
	{
		synchronized(syncObjectTour)
		{
			if (webCamsFragmentActive)
			{
				if (Utils.isConnected(getActivity()))
				{
					DataOwnerWebCamListFetchingTask task = new DataOwnerWebCamListFetchingTask(
							tourService, 
							this,
							Utils.getApplication(getActivity()).getSelectedApplicationOrSubItem().Id);
					task.execute();
				}
				else
				{
					Context context = getActivity().getApplicationContext();
					int duration = Toast.LENGTH_SHORT;
					Toast toast = Toast.makeText(context, getString(R.string.no_connection), duration);
					toast.show();
				}
			}
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		if (webCamsAdapter != null)
		{
			// A null list is replaced by an empty one, so the adapter never receives null.
			webCamsAdapter.setWebCams(webCamList == null ? new ArrayList<WebCamDto>() : webCamList);
			webCamsAdapter.notifyDataSetChanged();
		}

		if (!webCamsFragmentActive)
		{
			webCamsFragmentActive = true;
		}
		
		// Fetches only when nothing is cached, so resuming with data already loaded does not hit
		// the network again.
		if (webCamList == null || webCamList.size() == 0)
		{
			fetchDataOwnerWebCams();
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Cleared here so that refreshDataSet calls made while paused start no task.
		webCamsFragmentActive = false;
		hideProgressBar();
	}
	
	private void initControls()
	{
		newsListView = (ListView) rootView.findViewById(R.id.webCamsListview);
		webCamsHeaderText = (TextView) rootView.findViewById(R.id.webCamsHeaderText);
		// The header is the live_video_from string, a space, then the Name of the selected
		// application or sub-item.
		webCamsHeaderText.setText(new StringBuilder().append(getString(R.string.live_video_from)).append(" ").append(Utils.getApplication(getActivity()).getSelectedApplicationOrSubItem().Name).toString());
	}

	@Override
	public void showItems()
	{
		newsListView.setAdapter(webCamsAdapter);
		if (webCamsAdapter == null)
		{
			webCamsAdapter	= new WebCamListItemAdapter(getActivity(), webCamList);
		}
		webCamsAdapter.notifyDataSetChanged();
	}

	@Override
	public void setWebCamList(List<WebCamDto> list)
	{
		// The list is kept even when detached; the adapter is only rebuilt when an activity is
		// available to construct it.
		webCamList = list;
		if (this.getActivity() != null)
			webCamsAdapter	= new WebCamListItemAdapter(getActivity(), webCamList);
	}

	public void fireNextUpdate()
	{
		
	}
	
	@Override
	public void hideProgressBar()
	{
		if (progress != null)
			progress.setVisibility(View.GONE);
	}

	@Override
	public void showProgressBar()
	{
		if (progress != null)
			progress.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean actionFromMainActivity(int actionId)
	{
		return false;
	}

	@Override
	public Fragment getFragment()
	{
		return this;
	}

	@Override
	public void setMenuItem(MenuItemDTO itemIn)
	{
		this.menu = itemIn;
	}

	@Override
	public void refreshDataSet()
	{
		// Subject to the same active and connection checks as the fetch in onResume.
		fetchDataOwnerWebCams();
	}
}
