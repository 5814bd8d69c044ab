/*
 * Shows a tournament's draws as a list and can open a single draw in an embedded web view.
 * onResume starts a background fetch through TournamentDrawsFetchingTask with the tournament code.
 * showItems rebuilds the list from drawList, and fireNextUpdate schedules the next fetch, so
 * refreshing repeats while the fragment stays active. The fragmentActive and fetchingMatches flags
 * are set in the lifecycle methods and checked under syncObjectTour; they keep one refresh chain
 * running at a time and end it once the fragment pauses. A view flipper switches between the list
 * and the web view, and a cancelable loading dialog covers page loads.
 */
package hr.obdedor.mobileonebaku.fragments;

import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.adapters.TourDrawItemAdapter2;
import hr.obdedor.mobileonebaku.constants.IntentKeys;
import hr.obdedor.mobileonebaku.custom.CustomLoadingDialog;
import hr.obdedor.mobileonebaku.custom.MyViewFlipper;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.dto.TourDrawDTO;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IJsCallActivity;
import hr.obdedor.mobileonebaku.interfaces.IMyFragment;
import hr.obdedor.mobileonebaku.interfaces.MyJavaScriptInterface2;
import hr.obdedor.mobileonebaku.interfaces.MyWebChromeClient;
import hr.obdedor.mobileonebaku.services.TournamentService;
import hr.obdedor.mobileonebaku.tasks.TournamentDrawsFetchingTask;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.List;

public class TournamentDrawsFragment extends Fragment implements IJsCallActivity, IMyFragment {

	private ViewGroup rootView;
	
	private String token;
	private String tourName;
	private String tourLocation;
	private String tourDate;
	private List<TourDrawDTO> drawList;
	
	private TournamentService tournamentService;
	private ListView drawsListView;
	private TourDrawItemAdapter2 drawsAdapter;
	
	/**
	 * True between onResume and onPause; every fetch, reschedule and list rebuild checks it first.
	 */
	private boolean fragmentActive;
	/**
	 * Set when a refresh chain starts and left set while one may be running; cleared on each path
	 * here that ends the chain without starting a task.
	 */
	private boolean fetchingMatches;
	private Object syncObjectTour = new Object();
	
	/**
	 * Used only to post the delayed refetch in fireNextUpdate.
	 */
	private final Handler handler = new Handler();
	private CustomLoadingDialog loadingDialog;
	private MyViewFlipper viewFlipper;
	// 1 while the draws list is shown, incremented when the web view is flipped in
	private int viewId;
	private WebView webView;
	private ProgressBar progress;
	
	@Override
	public View onCreateView(LayoutInflater inflater, 
			ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(
				R.layout.tournament_draws, container, false);
		
		// Arguments must be set before the view is created; a missing bundle fails on the first
		// getString.
		Bundle bundle = this.getArguments();
		token = bundle.getString("tourCode");
		tourName = bundle.getString(IntentKeys.TOUR_NAME);
		tourLocation = bundle.getString("tourLocation");
		tourDate = bundle.getString("tourDate");
		
		viewId = 1;
		
		viewFlipper = (MyViewFlipper) rootView.findViewById(R.id.drawsViewFlipper);
		
		webView = (WebView) rootView.findViewById(R.id.articleWebView);
		
		// Configured once here, before showDrawWebView loads any draw URL.
		setJsInterface();
		tournamentService = new TournamentService();
		
		drawsListView = (ListView) rootView.findViewById(R.id.drawsListview);
		progress = (ProgressBar) rootView.findViewById(R.id.progressDraws);
		
		// The progress bar starts hidden; showProgress has to be called to reveal it.
		hideProgressBar();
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
	 * Enables JavaScript and DOM storage and exposes this fragment to page scripts under the name
	 * JSInterface through MyJavaScriptInterface2; the chrome client is given the fragment as well.
	 */
	private void setJsInterface() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		
		webView.addJavascriptInterface(new MyJavaScriptInterface2(this), "JSInterface");
		webView.setWebChromeClient(new MyWebChromeClient(this));
	}
	
	private void fetchTourMatches() {
		// The lock makes the active check and the task start a single step; when no task is
		// started, the flag is cleared so the next onResume can begin a new chain.
		synchronized (syncObjectTour) {
			if (fragmentActive) {
				if (Utils.isConnected(getActivity())) {
					TournamentDrawsFetchingTask tourDrawsFetchingTask = new TournamentDrawsFetchingTask(
							tournamentService, this);
					tourDrawsFetchingTask.execute(token);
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
	
	public void showProgress () {
		if (progress != null) {
			progress.setVisibility(View.VISIBLE);
		}
	}
	
	
	@Override
    public void onResume() {
		super.onResume();
		// Refreshes rows already attached. A new fetch starts only when resuming from inactive
		// with no chain flagged, so a resume while a delayed refetch is still queued does not
		// start a second chain.
		if (drawsAdapter != null) {
			drawsAdapter.notifyDataSetChanged();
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
	 * Replaces the adapter with one over drawList. With savePosition set, it restores the first
	 * visible row only if that row still exists: scrolled to row 7, a new list of 10 rows keeps
	 * row 7 in view, while a list of 5 rows is left where setAdapter puts it.
	 */
	public void showItems(boolean savePosition) {
		if (fragmentActive) {
			drawsAdapter = new TourDrawItemAdapter2(this,
					drawList);
			int position = drawsListView.getFirstVisiblePosition();
			drawsListView.setAdapter(drawsAdapter);
			drawsAdapter.notifyDataSetChanged();
			if (savePosition && drawsAdapter.getCount() > position) {
				drawsListView.setSelection(position);
			}
		}
	}

	
	public List<TourDrawDTO> getDrawList() {
		return drawList;
	}

	public void setDrawList(List<TourDrawDTO> drawList) {
		this.drawList = drawList;
	}

	/**
	 * Continues the chain only while active, posting the refetch after the refreshing interval
	 * times 3 times 1000 milliseconds; an interval of 10 gives 30000 ms. When inactive it clears
	 * fetchingMatches so the next onResume restarts fetching. The posted fetch rechecks
	 * fragmentActive, so a pause during the delay ends the chain there.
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
	
	public void hideProgressBar(){
		if(progress != null){
			progress.setVisibility(View.GONE);
		}
	}

	/**
	 * Loads the URL only while the list is shown (viewId is 1), so repeated calls while the web
	 * view is up are ignored. It then flips to the web view and opens the loading dialog, which
	 * contentLoaded later dismisses.
	 */
	public void showDrawWebView(String draw) {
		if(viewId == 1){
			webView.loadUrl(draw);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setLoadWithOverviewMode(true);
			viewFlipper.showNext();
			viewId++;
			showLoadingProgress();
		}
	}

	@Override
	public void showGallery() {
		
	}

	@Override
	public void contentLoaded() {
		hideLoadingProgress();
	}

	/**
	 * Each call builds a new dialog; canceling it flips back to the list and lowers viewId so
	 * showDrawWebView accepts the next draw.
	 */
	public void showLoadingProgress() {
		loadingDialog = new CustomLoadingDialog(getActivity(), true);
		loadingDialog.show();
	
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				viewFlipper.showPrevious();
				viewId--;
			}
		});  
	}
	
	/**
	 * Dismiss failures are logged rather than propagated.
	 */
	public void hideLoadingProgress() {
		if(loadingDialog != null && loadingDialog.isShowing()){
			try{
				loadingDialog.dismiss();
			} catch(Exception e) {
				MyLogger.Log(e);
			}
		}
	}
	
	/**
	 * Only the value 5 is handled: an open loading dialog is dismissed first, otherwise the
	 * flipper steps back from a later child. True means the action was consumed; a failed dismiss
	 * is logged and the flipper check still runs.
	 */
	@Override
	public boolean actionFromMainActivity(int back) {
		if(back == 5){
			if(loadingDialog != null && loadingDialog.isShowing()){
				try{
					loadingDialog.dismiss();
					return true;
				} catch(Exception e) {
					MyLogger.Log(e);
				}
			}
			if(viewFlipper.getDisplayedChild() > 0){
				viewFlipper.showPrevious();
				return true;
			}
		} 
		return false;
	}

	public Fragment getFragment() {
		return this;
	}

	@Override
	public void setButtonVisibility() {
		
	}

	@Override
	public void setMenuItem(MenuItemDTO menu) {
		
	}

	@Override
	public void refreshDataSet() {
		
	}
}
