/*
 * Shows the promotional events of one tournament through the same listener interface as the news
 * screen. onCreateView reads the tournament code, name, location and date from the arguments and
 * sets up the list and header. Every onResume marks the fragment active and starts a
 * TournamentPromoFetchingTask with this fragment as its listener. setItems stores the events in a
 * new EventsAdapter, showItems binds it to the list, and tapping an item opens it in a separate
 * activity.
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
import hr.obdedor.mobileonebaku.tasks.TournamentPromoFetchingTask;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import hr.obdedor.mobileonebaku.constants.ActivityIndex;

public class TournamentPromoFragment extends Fragment implements INewsFragmentListener, IMyFragment {
	private boolean fetchingEvents;
	private ViewGroup rootView;
	private List<ArticleDTO> events;
	private EventsAdapter eventsAdapter;
	private ListView newsListView;
	private NewsService newsService;
	private boolean newsActivityActive;
	private ImageLoader imageLoader;
	private ProgressBar progress;

	private String tourName;
	private String tourLocation;
	private String tourDate;

	private String tourCode;
	private Object syncObjectTour = new Object();
	private final Handler handler = new Handler();

	private MenuItemDTO menu;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = (ViewGroup) inflater.inflate(R.layout.tournament_events, container, false);

		Bundle bundle = getArguments();
		tourCode = bundle.getString("tourCode");
		tourName = bundle.getString(IntentKeys.TOUR_NAME);
		tourLocation = bundle.getString("tourLocation");
		tourDate = bundle.getString("tourDate");

		newsService = new NewsService();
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

	private void fetchTourEvents() {
		synchronized (syncObjectTour) {
			// Under the lock, a task starts only while the fragment is active and connected. When
			// offline, a short message is shown, and both paths without a task clear
			// fetchingEvents.
			if (newsActivityActive) {
				if (Utils.isConnected(getActivity())) {
					TournamentPromoFetchingTask task = new TournamentPromoFetchingTask(newsService,
							this);
					task.execute(this.tourCode);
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

		// Events from an earlier fetch are put back into the existing adapter, or an empty list
		// when there are none, so the list is filled before the new fetch returns.
		if (eventsAdapter != null) {
			eventsAdapter
					.setTourNews(events == null ? new ArrayList<ArticleDTO>() : events);
			eventsAdapter.notifyDataSetChanged();
		}
		if (!newsActivityActive) {
			newsActivityActive = true;
		}

		// This runs on every resume, so each return to the screen requests the events again.
		fetchTourEvents();

	}

	@Override
	public void onPause() {
		super.onPause();
		// While inactive, fetchTourEvents starts no task until the next resume.
		newsActivityActive = false;
		hideProgressBar();
	}

	private void initButtons() {
		newsListView = (ListView) rootView.findViewById(R.id.newsListview);

	}

	@Override
	public void showItems() {
		// The list view is given the adapter as it is at this moment, before the null check below,
		// so the adapter must come from setItems first to be shown.
		newsListView.setAdapter(eventsAdapter);
		if (eventsAdapter == null) {
			eventsAdapter = new EventsAdapter(this, events, imageLoader, true, false,
					menu);
		}
		eventsAdapter.notifyDataSetChanged();
	}

	@Override
	public void setItems(List<ArticleDTO> events) {
		this.events = events;
		// A fresh adapter carrying the current menu is built on every delivery, replacing the one
		// onResume refreshed.
		eventsAdapter = new EventsAdapter(this, events, imageLoader, true, false,
				this.menu);
	}

	@Override
	public void showItem(ArticleDTO promoItem, boolean isPortrait) {

		Intent intent = new Intent(getActivity(), EventActivityHTS.class);
		intent.putExtra("articleObject", promoItem);
		// The activity is started through the host activity with the same request code used for
		// news articles, so its result reaches that activity.
		getActivity().startActivityForResult(intent, ActivityIndex.ARTICLE_ACTIVITY);
	}

	public void fireNextUpdate() {
		fetchingEvents = false;
	}

	@Override
	public void hideProgressBar() {
		if (progress != null)
			progress.setVisibility(View.GONE);
	}

	@Override
	public void showProgressBar() {
		if (progress != null)
			progress.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean actionFromMainActivity(int code) {
		// Codes from the host activity are ignored here.
		return false;
	}

	@Override
	public void refreshDataSet() {

	}

	@Override
	public Fragment getFragment() {
		return this;
	}

	@Override
	public void setMenuItem(MenuItemDTO menu) {
		this.menu = menu;

	}

}
