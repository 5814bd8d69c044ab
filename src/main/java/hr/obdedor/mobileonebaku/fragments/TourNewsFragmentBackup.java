/*
 * Shows one tournament's details and news, whose code, name, location and date come from the
 * fragment arguments. A MyViewFlipper moves between the news list, a web page and an image
 * gallery, and viewId counts the displayed page from 1 up to 3. The web view gets a JavaScript
 * interface and a chrome client, both bound to this fragment. On each resume the adapter is
 * emptied and a TournamentNewsFetchingTask is started for tourCode, guarded by fetchingNews, which
 * fireNextUpdate or a failed start clears. Code 5 from the host activity closes an open loading
 * dialog.
 */
package hr.obdedor.mobileonebaku.fragments;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import hr.obdedor.mobileonebaku.ArticleActivityHTS;
import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.adapters.MyPagerAdapter;
import hr.obdedor.mobileonebaku.adapters.TournamentNewsAdapter;
import hr.obdedor.mobileonebaku.constants.IntentKeys;
import hr.obdedor.mobileonebaku.custom.CustomLoadingDialog;
import hr.obdedor.mobileonebaku.custom.CustomPagerContainer;
import hr.obdedor.mobileonebaku.custom.MyViewFlipper;
import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IJsCallActivity;
import hr.obdedor.mobileonebaku.interfaces.IMyFragment;
import hr.obdedor.mobileonebaku.interfaces.INewsFragmentListener;
import hr.obdedor.mobileonebaku.interfaces.MyJavaScriptInterface2;
import hr.obdedor.mobileonebaku.interfaces.MyWebChromeClient;
import hr.obdedor.mobileonebaku.services.NewsService;
import hr.obdedor.mobileonebaku.tasks.TournamentNewsFetchingTask;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import hr.obdedor.mobileonebaku.constants.ActivityIndex;

public class TourNewsFragmentBackup extends Fragment implements INewsFragmentListener, IJsCallActivity, IMyFragment {
	
	private ViewGroup rootView;

	// NEWS
	private NewsService newsService;
	private List<ArticleDTO> news;
	private TournamentNewsAdapter newsAdapter;
	
	// SYNC
	private Object syncObjectTour = new Object();
	private boolean newsActivityActive;
	private boolean fetchingNews;
	
	private ListView newsListView;
	
	private ProgressBar progress;
	
	private int lastKID;
	
	private ImageLoader imageLoader;
	
	private String tourCode;
	private String tourName;
	private String tourLocation;
	private String tourDate;
	
	/**
	 * 1-based counter of the flipper page on display: showNext raises it and showPrevious lowers
	 * it, so it must change with every flip.
	 */
	private int viewId;
	
	private MyViewFlipper viewFlipper;
	
	private CustomPagerContainer imageContainer;
	private WebView webView;
	
	private CustomLoadingDialog loadingDialog;
	
	private LinearLayout articleToolbar;
	
	private final Handler handler = new Handler();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup)inflater.inflate(R.layout.tournament_news, container, false); 
		
		// getArguments must be non-null; tourCode is the only argument used for fetching.
		Bundle bundle = getArguments();
		tourCode = bundle.getString("tourCode");
		tourName = bundle.getString(IntentKeys.TOUR_NAME);
		tourLocation = bundle.getString("tourLocation");
		tourDate = bundle.getString("tourDate");
		
		
		viewId = 1;
		viewFlipper = (MyViewFlipper) rootView.findViewById(R.id.drawsViewFlipper);
		webView = (WebView) rootView.findViewById(R.id.articleWebView);
		
		articleToolbar = (LinearLayout) rootView.findViewById(R.id.articleToolbar);
		// The toolbar starts hidden.
		hideArticleToolbar();
		
		// setJsInterface needs the webView found just above.
		setJsInterface();
		
		newsService = new NewsService();

		viewId = 1;
		// Every later flip uses newsViewFlipper, because this lookup replaces the earlier one.
		viewFlipper = (MyViewFlipper) rootView.findViewById(R.id.newsViewFlipper);
		
		imageLoader = Utils.getImageLoader(getActivity().getApplicationContext());
		
		progress = (ProgressBar)rootView.findViewById(R.id.newsProgress);
		hideProgressBar();
		
		initArticleControls();
		initButtons();
		
		// getUser_2 is assumed non-null here; KID falls back to 0 only when its user info is
		// missing.
		lastKID = Utils.getApplication(getActivity()).getUser_2().getUserInfoDto() != null ? Utils.getApplication(getActivity()).getUser_2().getUserInfoDto().KID :0;
		
		setTourDetailsTextViews();
		
		return rootView;
	}
	
	private void setTourDetailsTextViews() {
		
		TextView tourNameTextView = (TextView)rootView.findViewById(R.id.tournamentName);
		tourNameTextView.setText(tourName);
		
		TextView tourLocationTextView = (TextView)rootView.findViewById(R.id.tournamentLocation);
		tourLocationTextView.setText(tourLocation);

		TextView tourDateTextView = (TextView)rootView.findViewById(R.id.tournamentDate);
		tourDateTextView.setText(tourDate);
	}
	
	private void fetchTourNews() {
		// The lock makes the active check and the task start one step.
		synchronized(syncObjectTour) {
			if (newsActivityActive) {
				if (Utils.isConnected(getActivity())) {
					TournamentNewsFetchingTask headerTask = new TournamentNewsFetchingTask(newsService, this);
					// tourCode selects which tournament's news is fetched.
					headerTask.execute(tourCode);
				} else {
					Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
					fetchingNews = false;
				}
			} else {
				fetchingNews = false;
			}
		}
	}
	
	private void initArticleControls() {
		webView = (WebView) rootView.findViewById(R.id.articleWebView);

		setJsInterface();
		imageContainer = (CustomPagerContainer) rootView.findViewById(R.id.pager_container);
	}
	
	private void setJsInterface() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webView.addJavascriptInterface(new MyJavaScriptInterface2(this), "JSInterface");
		webView.setWebChromeClient(new MyWebChromeClient(this));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (newsAdapter != null) {
			// The old articles are cleared from the list while the new fetch runs.
			newsAdapter.setTourNews(new ArrayList<ArticleDTO>()); 
			newsAdapter.notifyDataSetChanged();
		}
		if (!newsActivityActive) {
			newsActivityActive = true;
		}
		// A resume starts a fetch only when fetchingNews is false; it stays true until
		// fireNextUpdate or a branch of fetchTourNews that starts no task clears it.
		if (!fetchingNews) {
			fetchingNews = true;
			fetchTourNews();
		}
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		newsActivityActive = false;
		hideProgressBar();
	}
	
	private void initButtons(){
		newsListView = (ListView)rootView.findViewById(R.id.newsListview);
		// Returns the flipper to the list page, based on viewId.
		showFirstViewInFlipper();
	}
	
	@Override
	public void showItems() {
		// There is no null check, so setItems must have run first.
		newsListView.setAdapter(newsAdapter);
		newsAdapter.notifyDataSetChanged();
	}
	
	public void showDrawWebView(String drawUrl) {
		// Opens only from the list page, then moves to page 2.
		if (viewId == 1) {
			webView.loadUrl(drawUrl);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setLoadWithOverviewMode(true);
    		
    		viewFlipper.showNext();
    		viewId++;

		}
	}

	private void showFirstViewInFlipper(){
		// Steps back one page per unit, for example from viewId 3 to 1 by calling showPrevious
		// twice.
		while (viewId > 1) {
			viewFlipper.showPrevious();
			viewId--;
		}
	}
	
	@Override
	public void setItems(List<ArticleDTO> news) {
		this.news = news;
		// Unlike the other news fragments, a null list is passed to the adapter unchanged.
		newsAdapter = new TournamentNewsAdapter(this, news, imageLoader);
	}
	
	@Override
	public void showItem(ArticleDTO article,boolean isPortrait) {
		Intent intent = new Intent(getActivity(), ArticleActivityHTS.class);
		intent.putExtra("articleObject", article);
		// Started through the activity, so ARTICLE_ACTIVITY results go to the activity's
		// onActivityResult.
		getActivity().startActivityForResult(intent, ActivityIndex.ARTICLE_ACTIVITY);
	}
	
	private void hideArticleToolbar() {
		if (articleToolbar != null) {
			articleToolbar.setVisibility(View.GONE);
		}
	}
	
	private void showArticleToolbar() {
		if (articleToolbar != null) {
			articleToolbar.setVisibility(View.VISIBLE);
		}
	}
	
	// METHOD TO LOAD IMAGES INTO VIEW PAGER
	private void loadImageGallery(ArticleDTO article) {
		ViewPager articleImageGallery = imageContainer.getViewPager();
		MyPagerAdapter imageAdapter = new MyPagerAdapter(getActivity() , article.MediaItems, imageLoader);
	    articleImageGallery.setAdapter(imageAdapter);
	    // An offscreen limit equal to the page count keeps every image page alive, and unclipped
	    // children with a 15 pixel margin let pages draw outside their own bounds.
	    articleImageGallery.setOffscreenPageLimit(imageAdapter.getCount());
	    articleImageGallery.setPageMargin(15);
	    articleImageGallery.setClipChildren(false);
	}
	
	@Override
	public void showGallery() {
		// The flip is posted to the UI thread, so this method can be called from any thread.
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Capped at page 3, so repeated calls stop at the gallery.
				if (viewId < 3){
					viewFlipper.showNext();
					viewId++;
				}
				
			}
		});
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
        if(progress!=null)
            progress.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void contentLoaded() {
		hideProgressBar();
	}
	
	@Override
	public void setButtonVisibility() {}
	
	public void showArticleProgress() {
		loadingDialog = new CustomLoadingDialog(getActivity(), true);
		loadingDialog.show();
		// Cancelling the dialog steps the flipper back one page and keeps viewId in step with it.
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				viewFlipper.showPrevious();
				viewId--;
			}
		});
	}
	
	@Override
	public boolean actionFromMainActivity(int rqCode) {
		// For code 5 an open dialog is dismissed and true reports the code as handled. Dismissing
		// does not fire the cancel listener, so the page stays put. With no open dialog, or if
		// dismiss throws, control falls through to default and the method returns false.
		switch (rqCode) {
		case 5:
			if (loadingDialog != null) {
				if (loadingDialog.isShowing()) {
					try {
						loadingDialog.dismiss();
						return true;
					} catch (Exception exc) {
						 MyLogger.Log(exc);
					}
				}
			}
		default:
			break;
		}
		return false;
	}

	@Override
	public Fragment getFragment() {
		return this;
	}

	@Override
	public void refreshDataSet() {
		
	}

	@Override
	public void setMenuItem(MenuItemDTO menu) {
	}
}
