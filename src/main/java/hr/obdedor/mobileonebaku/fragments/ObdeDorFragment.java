/*
 * Shows a news list inside a flipper and starts a NewsFetchingTask on every resume while the
 * fragment is active and the device is online. newsActivityActive is set in onResume and cleared
 * in onPause, and it gates both starting a fetch and attaching results. As INewsFragmentListener
 * it receives articles through setItems, which builds a NewsAdapter, and showItems, which attaches
 * that adapter to the list. The host activity switches the flipper between its two pages through
 * actionFromMainActivity.
 */
package hr.obdedor.mobileonebaku.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.ImageLoader;

import hr.obdedor.mobileonebaku.ArticleActivityHTS;
import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.adapters.NewsAdapter;
import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.interfaces.IMyFragment;
import hr.obdedor.mobileonebaku.interfaces.INewsFragmentListener;
import hr.obdedor.mobileonebaku.services.NewsService;
import hr.obdedor.mobileonebaku.tasks.NewsFetchingTask;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ObdeDorFragment extends Fragment implements IMyFragment, INewsFragmentListener {
	
	private ViewGroup rootView;

	private NewsService newsService;
	private List<ArticleDTO> news;
	private NewsAdapter newsAdapter;
	
	// SYNC
	private Object syncObjectTour = new Object();
	private boolean newsActivityActive;
	private boolean fetchingNews;
	
	private ListView newsListView;
	private ViewFlipper flipper;
	
	private ProgressBar progress;
	
	private int lastKID;
	
	private ImageLoader imageLoader;
	
	private MenuItemDTO menu;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing false for attach leaves adding the view to the container to the fragment
		// framework.
		rootView = (ViewGroup)inflater.inflate(R.layout.tennis_touch, container, false); 
		
		newsService = new NewsService();
		news = new ArrayList<ArticleDTO>();
		
		progress = (ProgressBar)rootView.findViewById(R.id.newsProgress);
		// The bar starts hidden and becomes visible only through showProgressBar.
		hideProgressBar();
		
		imageLoader = Utils.getImageLoader(getActivity().getApplicationContext());
		
		setControls();
		
		// Takes the KID from the application's getUser_2 user info, or 0 when there is no such
		// user; this value is the first argument of every fetch.
		lastKID = Utils.getApplication(getActivity()).getUser_2() != null ? Utils.getApplication(getActivity()).getUser_2().getUserInfoDto().KID :0;
		
		return rootView;
	}
	
	private void fetchNews() {
		// The lock on syncObjectTour makes the active check and the start of the task one step.
		synchronized(syncObjectTour) {
			if (newsActivityActive) {
				if (Utils.isConnected(getActivity())) {
					// The task gets the constant 2 at construction and is executed with lastKID
					// and the fixed id 135.
					NewsFetchingTask headerTask = new NewsFetchingTask(newsService, this, 2);
					int ttUserId = 135;
					headerTask.execute(lastKID, ttUserId);
				} else {
					Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
					// No request was started, so the fetching flag is cleared here, as it is in
					// the inactive branch below.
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
		if (newsAdapter != null) {
			newsAdapter.notifyDataSetChanged();
		}
		// The flag must be true before fetchNews runs, or the fetch would be skipped; onPause
		// clears it again.
		if (!newsActivityActive) {
			newsActivityActive = true;
		}
		// A fetch is started on every resume, even when articles are already loaded.
		fetchNews();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		newsActivityActive = false;
		hideProgressBar();
	}
	
	private void setControls(){
		newsListView = (ListView)rootView.findViewById(R.id.newsListview);
		flipper = (ViewFlipper)rootView.findViewById(R.id.ttFlipper);
		// Returning true consumes every touch sent to the flipper, so its page changes only
		// through actionFromMainActivity.
		flipper.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}
	
	@Override
	public void showItems() {
		// Nothing is attached while paused or before the list and an adapter exist.
		if (newsActivityActive && newsListView != null && newsAdapter != null) {
			newsListView.setAdapter(newsAdapter);
			newsAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void setItems(List<ArticleDTO> news) {
		this.news = news;
		// A null result is stored as an empty list, and each call builds a fresh adapter that
		// appears only once showItems runs.
		if (this.news == null) {
			this.news = new ArrayList<ArticleDTO>();
		}
		newsAdapter = new NewsAdapter(this, news, imageLoader, true, menu);
	}
	
	@Override
	public void showItem(ArticleDTO article,boolean isPortrait) {
		Intent intent = new Intent(getActivity(), ArticleActivityHTS.class);
		// Comments stay disabled when setMenuItem has not supplied a menu item.
		intent.putExtra("commentsEnabled", menu != null ? menu.CommentsEnabled : false);
		intent.putExtra("articleObject", article);
		getActivity().startActivity(intent);
	}
	
	public void fireNextUpdate() {
		fetchingNews = false;
	}
	
	@Override
	public void hideProgressBar() {
        if(progress!=null)
            progress.setVisibility(View.GONE);	    	
	}
	
	@Override
	public void showProgressBar() {
        if(progress!=null)
            progress.setVisibility(View.VISIBLE);
	}
	
	@Override
	public boolean actionFromMainActivity(int keyCode) {
		
		// Code 12 moves from child 0 to child 1 and code 11 moves back, each only from the
		// expected page; for example, code 11 on child 0 does nothing, so repeated codes never
		// wrap around. The method always returns false.
		switch (keyCode) {
		case 12:
			// A detached fragment has no activity, so the flipper is not touched then.
			if (getActivity() != null) {
				if (flipper.getDisplayedChild() == 0) {
					flipper.showNext();
				}
			}
			break;
		case 11:
			if (getActivity() != null) {
				if (flipper.getDisplayedChild() == 1) {
					flipper.showPrevious();
				}
			}
			break;
		case 5:
		    break;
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
		this.menu = menu;
	}
}
