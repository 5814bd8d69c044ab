/*
 * Shows the current user's articles, one article type at a time. On resume, while nothing is
 * stored, fetchUserNews runs UserNewsFetchingTask with the user's KID. setItems stores the list,
 * filterNews builds a NewsAdapter over the articles whose ArticleType equals articleTypeId, and
 * showItems attaches that adapter to the list view. actionFromMainActivity switches the type and
 * refilters the stored list without fetching again. Tapping an article opens ArticleActivityHTS
 * with the article marked editable.
 */
package hr.obdedor.mobileonebaku.fragments;

import android.app.Fragment;
import android.content.Context;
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
import hr.obdedor.mobileonebaku.tasks.UserNewsFetchingTask;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import hr.obdedor.mobileonebaku.constants.ActivityIndex;

public class UserArticlesFragment extends Fragment implements IMyFragment, INewsFragmentListener{

	private ViewGroup rootView;
	private List<ArticleDTO> news;
	private ListView newsListView;
	private NewsAdapter newsAdapter;
	private NewsService newsService;
	private ProgressBar progress;
	private ImageLoader imageLoader;
	private boolean newsActivityActive;
	/**
	 * Cleared whenever a fetch ends without starting a task, and by fireNextUpdate.
	 */
	private boolean fetchingNews;
	/**
	 * The type filterNews keeps; starts at 2 and is changed only by actionFromMainActivity.
	 */
	private int articleTypeId;
	private MenuItemDTO menu;
	private int kid;
	private boolean showCurrentUserNews;
	private Object syncObjectTour = new Object();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.news, container, false);
		newsService = new NewsService();
		news = new ArrayList<ArticleDTO>();
		progress = (ProgressBar) rootView.findViewById(R.id.newsProgress);
		hideProgressBar();
		imageLoader = Utils.getImageLoader(getActivity().getApplicationContext());
		setControls();
		/* always starts with type 2 */
		articleTypeId = 2;
		// With no signed-in user, KID falls back to 0 and that value is still sent by
		// fetchUserNews.
		kid = Utils.getApplication(getActivity()).getUser_2() != null ? Utils.getApplication(getActivity()).getUser_2().getUserInfoDto().KID : 0;
		return rootView;
	}
	
	
	private void fetchUserNews(){
		synchronized (syncObjectTour) {
			// After onPause the flag is false, so no task starts until the next onResume.
			if(!newsActivityActive){
				fetchingNews = false;
				return;
			}
			if(Utils.isConnected(getActivity())){
				UserNewsFetchingTask task = new UserNewsFetchingTask(newsService, this);
				// The KID goes in as the task's execute argument, not through its constructor.
				task.execute(kid);
			} else {
				Context context = getActivity().getApplicationContext();
				int duration = Toast.LENGTH_SHORT;
				Toast.makeText(context, getString(R.string.no_connection), duration).show();
				fetchingNews = false;
			}
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		if(newsAdapter != null){
			newsAdapter.notifyDataSetChanged();
		}
		if(!newsActivityActive){
			newsActivityActive = true;
		}
		// An empty result is stored as an empty list, so the fetch is repeated on the next resume.
		if(news == null || news.size() == 0){
			fetchUserNews();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		newsActivityActive = false;
		hideProgressBar();
	}
	
	
	
	private void setControls() {
		newsListView = (ListView) rootView.findViewById(R.id.newsListview);
	}

		
	
	@Override
	public void showItems() {
		if (newsListView != null && newsAdapter != null) {
			newsListView.setAdapter(newsAdapter);
			newsAdapter.notifyDataSetChanged();
		}
	}
	
	
	@Override
	public void setItems(List<ArticleDTO> news) {
		this.news = news;
		// Replaces null with an empty list so filterNews and the onResume size check never see
		// null.
		if(this.news == null){
			this.news = new ArrayList<ArticleDTO>();
		}
		filterNews();
	}
	
	
	public void filterNews() {
		ArrayList<ArticleDTO> filteredNews = new ArrayList<ArticleDTO>();
		if(getActivity() != null){
			// Keeps the articles of the tab's type. Without an activity the adapter gets an empty
			// list.
			for (int i = 0; i < news.size(); i++) {
				// Example: with articleTypeId 1 and stored types [2, 1, 3, 1], only the two
				// articles of type 1 are kept.
				if (news.get(i).ArticleType == articleTypeId)
					filteredNews.add(news.get(i));
			}
		}
		// A new adapter is made on each call, but the list view shows it only after showItems.
		newsAdapter = new NewsAdapter(this, filteredNews, imageLoader, false, menu);
	}
	
	
	
	@Override
	public void showItem(ArticleDTO article, boolean isPortrait) {
		// Changes the caller's article object before it is placed in the intent.
		article.IsEditable = true;
		Intent articleIntent = new Intent(getActivity(), ArticleActivityHTS.class);
		articleIntent.putExtra("articleObject", article);
		articleIntent.putExtra("articleTitle", menu != null ? menu.Text : "");
		articleIntent.putExtra("commentsEnabled", menu != null ? menu.CommentsEnabled : false);
		// Started from the activity, so the result is delivered to the activity's onActivityResult
		// and not to this fragment.
		getActivity().startActivityForResult(articleIntent, ActivityIndex.ARTICLE_ACTIVITY);
	}
	
	
	public void fireNextUpdate(){
		fetchingNews = false;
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


	@Override
	public boolean actionFromMainActivity(int code) {
		// Code 7 selects type 2, code 9 selects type 1, code 10 selects type 3; any other code
		// leaves the list unchanged. Every path returns false.
		if(code == 7){
			if(getActivity() != null){
				articleTypeId = 2;
				filterNews();
				showItems();
			}
		} else if(code == 9){	
			if(getActivity() != null){
				articleTypeId = 1;
				filterNews();
				showItems();
			}
		} else if(code == 10){
			if(getActivity() != null){
				articleTypeId = 3;
				filterNews();
				showItems();
			}
		}
		return false;
	}


	@Override
	public Fragment getFragment() {
		return this;
	}


	@Override
	public void setMenuItem(MenuItemDTO menu) {
		this.menu = menu;
	}


	@Override
	public void refreshDataSet() {
		// Fetches even when articles are already stored, but only while the fragment is active.
		fetchUserNews();
	}
}
