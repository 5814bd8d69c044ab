/*
 * Shows a plain news list that fetches through NewsFetchingTask only while it has no articles. It
 * follows the same lifecycle pattern as the other fragment: onResume sets newsActivityActive and
 * onPause clears it, and that flag gates both the fetch and showItems. Results arrive through
 * setItems, which replaces the adapter, and showItems, which attaches it. Tapping an article opens
 * ArticleActivityHTS, with the comment setting taken from the menu item.
 */
package hr.obdedor.mobileonebaku.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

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

public class ObdeDorNewsFragment extends Fragment implements IMyFragment, INewsFragmentListener {
	
	private ViewGroup rootView;

	// NEWS
	private NewsService newsService;
	private List<ArticleDTO> news;
	private NewsAdapter newsAdapter;
	
	// SYNC
	private Object syncObjectTour = new Object();
	private boolean newsActivityActive;
	private boolean fetchingNews;
	
	private ListView newsListView;
	
	private ProgressBar progress;
	
	private int lastKID;
	
	private ImageLoader imageLoader;
	
	private MenuItemDTO menu;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching, because the fragment framework adds the view to the
		// container.
		rootView = (ViewGroup)inflater.inflate(R.layout.news, container, false); 
		
		newsService = new NewsService();
		news = new ArrayList<ArticleDTO>();
		
		// The progress bar starts hidden and is shown only when showProgressBar is called.
		progress = (ProgressBar)rootView.findViewById(R.id.newsProgress);
		hideProgressBar();
		
		imageLoader = Utils.getImageLoader(getActivity().getApplicationContext());
		
		setControls();
		
		lastKID = Utils.getApplication(getActivity()).getUser_2() != null ? Utils.getApplication(getActivity()).getUser_2().getUserInfoDto().KID :0;
		
		return rootView;
	}
	
	private void fetchNews() {
		// The lock on syncObjectTour covers both the active check and the start of the task.
		synchronized(syncObjectTour) {
			if (newsActivityActive) {
				if (Utils.isConnected(getActivity())) {
					// The task gets the constant 5 at construction and is executed with no
					// arguments.
					NewsFetchingTask headerTask = new NewsFetchingTask(newsService, this, 5);
					headerTask.execute(new String[0]);
				} else {
					Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
					// When offline no request is started, so the fetching flag is reset.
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
		if (!newsActivityActive) {
			newsActivityActive = true;
		}
		// onCreateView sets news to an empty list, so the first resume fetches. For example, once
		// setItems has stored three articles, later resumes skip the fetch. If showItems was
		// skipped because results arrived while paused, the list still lacks the adapter, so
		// showItems attaches it now.
		if (news == null || news.size() == 0){
			fetchNews();
		} else if (newsListView.getAdapter() != newsAdapter) {
			showItems();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		newsActivityActive = false;
		hideProgressBar();
	}
	
	private void setControls(){
		newsListView = (ListView)rootView.findViewById(R.id.newsListview);
	}
	
	@Override
	public void showItems() {
		// Attaching waits until the fragment is resumed and both the list and an adapter exist.
		if (newsActivityActive && newsListView != null && newsAdapter != null) {
			newsListView.setAdapter(newsAdapter);
			newsAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void setItems(List<ArticleDTO> news) {
		this.news = news;
		// A null result becomes an empty list, so the next resume fetches again.
		if (this.news == null) {
			this.news = new ArrayList<ArticleDTO>();
		}
		newsAdapter = new NewsAdapter(this, news, imageLoader, true, menu);
	}
	
	@Override
	public void showItem(ArticleDTO article,boolean isPortrait) {
		Intent intent = new Intent(getActivity(), ArticleActivityHTS.class);
		intent.putExtra("articleObject", article);
		// Comments default to disabled when no menu item has been set.
		intent.putExtra("commentsEnabled", menu != null ? menu.CommentsEnabled : false);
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
		// This fragment handles no codes from the host activity.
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
