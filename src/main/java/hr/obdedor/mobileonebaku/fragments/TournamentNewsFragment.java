/*
 * Shows the news articles of one tournament, whose code, name, location and date come from the
 * fragment arguments. onCreateView reads those arguments, sets up the list and header, and starts
 * in filter mode 16. Each onResume marks the fragment active and starts a
 * TournamentNewsFetchingTask with this fragment as its listener. setItems passes articles through
 * filterNews into a new NewsAdapter, and showItems binds that adapter, so filterNews must run
 * before showItems.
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

import hr.obdedor.mobileonebaku.ArticleActivityHTS;
import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.adapters.NewsAdapter;
import hr.obdedor.mobileonebaku.constants.IntentKeys;
import hr.obdedor.mobileonebaku.custom.CustomPagerContainer;
import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.interfaces.IMyFragment;
import hr.obdedor.mobileonebaku.interfaces.INewsFragmentListener;
import hr.obdedor.mobileonebaku.services.NewsService;
import hr.obdedor.mobileonebaku.tasks.TournamentNewsFetchingTask;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import hr.obdedor.mobileonebaku.constants.ActivityIndex;

public class TournamentNewsFragment extends Fragment implements INewsFragmentListener, IMyFragment {
	private boolean fetchingNews;
	private ViewGroup rootView;
	private CustomPagerContainer imageContainer;
	private List<ArticleDTO> news;
	private NewsAdapter newsAdapter;
	private ListView newsListView;
	private NewsService newsService;
	private boolean newsActivityActive;
	private ImageLoader imageLoader;
	/**
	 * Taken from the application's second user. It is -1 when there is no activity or no such
	 * user, 0 when the user has no info object, and otherwise that object's KID.
	 */
	private int lastKID;
	private int newsFilterMode;
	private ProgressBar progress;

	private String tourName;
	private String tourLocation;
	private String tourDate;
	private int viewId;

	private String tourCode;
	private Object syncObjectTour = new Object();
	private final Handler handler = new Handler();

	private MenuItemDTO menu;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = (ViewGroup) inflater.inflate(R.layout.tournament_news, container, false);

		Bundle bundle = getArguments();
		tourCode = bundle.getString("tourCode");
		tourName = bundle.getString(IntentKeys.TOUR_NAME);
		tourLocation = bundle.getString("tourLocation");
		tourDate = bundle.getString("tourDate");

		// Mode 16 keeps official or promoted articles until actionFromMainActivity sets another
		// mode.
		newsFilterMode = 16;
		newsService = new NewsService();
		imageLoader = Utils.getImageLoader(getActivity().getApplicationContext());

		progress = (ProgressBar) rootView.findViewById(R.id.newsProgress);
		hideProgressBar();

		initButtons();
		if (getActivity() != null
				&& Utils.getApplication(getActivity()).getUser_2() != null) {
			lastKID = Utils.getApplication(getActivity()).getUser_2().getUserInfoDto() != null ? Utils
					.getApplication(getActivity()).getUser_2().getUserInfoDto().KID : 0;
		} else {
			lastKID = -1;
		}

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

	private void fetchTourNews() {
		// The active check and the task start happen together under the lock. A task starts only
		// while the fragment is active and connected, and the fetching flag is cleared otherwise.
		synchronized (syncObjectTour) {
			if (newsActivityActive) {
				if (Utils.isConnected(getActivity())) {
					TournamentNewsFetchingTask task = new TournamentNewsFetchingTask(newsService, this);
					task.execute(this.tourCode);
				} else {
					Toast.makeText(getActivity().getApplicationContext(),
							getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
					fetchingNews = false;
				}
			} else {
				fetchingNews = false;
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// Articles from an earlier fetch are filtered again into a fresh adapter and shown at
		// once, before the new fetch below returns.
		if (news != null) {
			filterNews();
			showItems();
		}

		if (!newsActivityActive) {
			newsActivityActive = true;
		}
		// This runs on every resume, so each return to the screen requests the news again.
		fetchTourNews();

	}

	@Override
	public void onPause() {
		super.onPause();
		newsActivityActive = false;
		hideProgressBar();
	}

	private void initButtons() {
		newsListView = (ListView) rootView.findViewById(R.id.newsListview);

	}

	@Override
	public void showItems() {
		// This relies on filterNews having created newsAdapter; before any filtering the adapter
		// is null.
		newsListView.setAdapter(newsAdapter);
		newsAdapter.notifyDataSetChanged();
	}

	@Override
	public void setItems(List<ArticleDTO> news) {
		this.news = news;
		// A null result becomes an empty list, so filterNews still builds an adapter and the list
		// shows no rows.
		if (this.news == null)
			this.news = new ArrayList<ArticleDTO>();

		filterNews();

	}

	// Keeps only articles of type 1 that match the current filter mode
	public void filterNews() {
		// Mode 6 keeps every type-1 article. Mode 7 does the same, but only when the application
		// type is 3. Mode 16 keeps official or promoted articles, 17 keeps editable ones and 15
		// keeps non-official ones, and any other mode yields nothing. For example, in mode 16 an
		// official article and a promoted one stay, while a plain one is dropped.
		ArrayList<ArticleDTO> filteredNews = new ArrayList<ArticleDTO>();
		if (getActivity() != null && news != null) {
			for (int i = 0; i < news.size(); i++) {
				if (news.get(i).ArticleType == 1) {
					if ((newsFilterMode == 6)
							|| (Utils.getApplication(getActivity())
									.getApplicationType() == 3 && newsFilterMode == 7))
						filteredNews.add(news.get(i));
					else if (newsFilterMode == 16
							&& (news.get(i).IsOfficial || news.get(i).IsPromoted))
						filteredNews.add(news.get(i));
					else if (newsFilterMode == 17
							&& news.get(i).IsEditable)
						filteredNews.add(news.get(i));
					else if (newsFilterMode == 15
							&& !news.get(i).IsOfficial)
						filteredNews.add(news.get(i));
				}
			}
		}
		// A new adapter carrying the current menu is built on each call, and it is not bound until
		// showItems runs.
		newsAdapter = new NewsAdapter(this, filteredNews, imageLoader, false, menu);
	}

	@Override
	public void showItem(ArticleDTO article, boolean isPortrait) {

		Intent intent = new Intent(getActivity(), ArticleActivityHTS.class);
		intent.putExtra("articleObject", article);
		// Comments are disabled when no menu item has been set.
		intent.putExtra("commentsEnabled", menu != null ? menu.CommentsEnabled
				: false);
		// The activity is started through the host activity, so its result goes to that activity's
		// onActivityResult rather than to this fragment.
		getActivity().startActivityForResult(intent, ActivityIndex.ARTICLE_ACTIVITY);
	}

	public void fireNextUpdate() {
		fetchingNews = false;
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
		// Code 5 is ignored, and every other code becomes the filter mode; the list is re-filtered
		// and rebound at once, and the call returns false.
		if (code != 5 && getActivity() != null) {
			newsFilterMode = code;
			filterNews();
			showItems();
		}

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
