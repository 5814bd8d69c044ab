/*
 * Lists a tournament's events and opens a tapped one in EventActivityHTS. Every onResume marks the
 * fragment active and starts a TournamentEventsFetchingTask with the tournament code. setItems
 * stores the fetched articles and builds a new EventsAdapter, and showItems attaches it to the
 * list while the fragment is active. fireNextUpdate only clears the fetching flag, so there is no
 * timed refresh; new data comes from later resumes.
 */
package hr.obdedor.mobileonebaku.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import hr.obdedor.mobileonebaku.EventActivityHTS;
import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.adapters.EventsAdapter;
import hr.obdedor.mobileonebaku.constants.IntentKeys;
import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.interfaces.IMyFragment;
import hr.obdedor.mobileonebaku.interfaces.INewsFragmentListener;
import hr.obdedor.mobileonebaku.services.NewsService;
import hr.obdedor.mobileonebaku.tasks.TournamentEventsFetchingTask;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import hr.obdedor.mobileonebaku.constants.ActivityIndex;

public class TournamentEventsFragment extends Fragment implements
		INewsFragmentListener, IMyFragment {

	private ViewGroup rootView;

	private String tourCode;
	private String tourName;
	private String tourLocation;
	private String tourDate;
	
	private NewsService newsService;
	private List<ArticleDTO> events;
	private EventsAdapter eventsAdapter;
	private ListView newsListView;

	
	private boolean fetchingEvents;
	private boolean fragmentActive;
	private Object syncObjectTour = new Object();
	private final Handler handler = new Handler();
	private ProgressBar progress;
	private ImageLoader imageLoader;
	/**
	 * Passed to each EventsAdapter at construction, so it must be set before setItems to reach the
	 * adapter.
	 */
	private MenuItemDTO menu;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(
				R.layout.tournament_events, container, false);
		Bundle bundle = this.getArguments();
		tourCode = bundle.getString("tourCode");
		tourName = bundle.getString(IntentKeys.TOUR_NAME);
		tourLocation = bundle.getString("tourLocation");
		tourDate = bundle.getString("tourDate");
		newsService = new NewsService();
		// This image loader is handed to every adapter the fragment builds.
		imageLoader = Utils.getImageLoader(getActivity().getApplicationContext());
		progress = (ProgressBar) rootView.findViewById(R.id.newsProgress);
		hideProgressBar();
		initButtons();
		setTourDetailsTextViews();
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

	/**
	 * Under the lock, starts a fetch only while active and connected; without a connection it
	 * shows a toast and clears fetchingEvents.
	 */
	private void fetchTourEvents() {
		synchronized (syncObjectTour) {
			if (fragmentActive) {
				if (Utils.isConnected(getActivity())) {
				
						TournamentEventsFetchingTask task = new TournamentEventsFetchingTask(
								newsService, this);
						task.execute(tourCode);
					
				} else {
					Toast.makeText(getActivity().getApplicationContext(),
							getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
					fetchingEvents = false;
				}

			} else {
				fetchingEvents = false;
			}
		}
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes an existing adapter with the stored events, substituting an empty list when
		// none have arrived so the adapter never receives null.
		if(eventsAdapter != null) {
			eventsAdapter.setTourNews(events ==  null ? new ArrayList<ArticleDTO>():events);
			eventsAdapter.notifyDataSetChanged();
		}
		if (!fragmentActive) {
			fragmentActive = true;
		}
		// Fetches on every resume, not only on the first one.
		fetchTourEvents();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		fragmentActive = false;
		hideProgressBar();
	}
	private void initButtons() {
		newsListView = (ListView) rootView.findViewById(R.id.newsListview);
	}
	

	/**
	 * Attaches eventsAdapter only while active. setItems normally supplies a fresh adapter; one is
	 * built from events here only if none exists yet.
	 */
	@Override
	public void showItems() {
		if (fragmentActive) {
			newsListView.setAdapter(eventsAdapter);
			if(eventsAdapter == null) {
				eventsAdapter = new EventsAdapter(this, events, imageLoader, true, false, menu); 
			}
			eventsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Replaces the adapter on each call, so the next showItems shows this list with the menu
	 * current at this moment.
	 */
	@Override
	public void setItems(List<ArticleDTO> eventsIn) {
		events = eventsIn;
		eventsAdapter = new EventsAdapter(this, events, imageLoader, true, false, menu);
	}

	
	/**
	 * The activity, not this fragment, starts EventActivityHTS, so the result arrives in the
	 * activity under request code ARTICLE_ACTIVITY.
	 */
	@Override
	public void showItem(ArticleDTO article, boolean fromSlider) {
		Intent intent = new Intent(getActivity(), EventActivityHTS.class);
		intent.putExtra("articleObject", article);
		getActivity().startActivityForResult(intent, ActivityIndex.ARTICLE_ACTIVITY);
	}

	/**
	 * Ends the fetch without scheduling another; new data comes only from the next onResume.
	 */
	public void fireNextUpdate() {
		fetchingEvents = false;
	}


	@Override
	public void hideProgressBar() {
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
	}

	@Override
	public void showProgressBar() {
		if (progress != null) {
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
		this.menu = menu;
	}

	@Override
	public void refreshDataSet() {
		
	}

	
}
