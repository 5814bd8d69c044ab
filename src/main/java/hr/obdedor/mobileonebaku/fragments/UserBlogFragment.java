/*
 * Lists blog articles for the current menu item and user, with no filtering by article type. On
 * resume, while the stored list is empty, fetchBlogArticles runs ArticlesFetchingTask with the
 * menu item's Id and the user's KID. setItems wraps the whole list in a NewsAdapter, and showItems
 * attaches it to the list view. Tapping an article opens ArticleActivityHTS with the article
 * marked editable. The active flag and lock work as in UserArticlesFragment: no fetch starts
 * between onPause and the next onResume.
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
import hr.obdedor.mobileonebaku.tasks.ArticlesFetchingTask;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import hr.obdedor.mobileonebaku.constants.ActivityIndex;

public class UserBlogFragment extends Fragment implements IMyFragment, INewsFragmentListener{

	private ViewGroup rootView;
	private List<ArticleDTO> blogList;
	private ListView blogArticlesListView;
	private NewsAdapter newsAdapter;
	private NewsService newsService;
	private ProgressBar progress;
	private ImageLoader imageLoader;
	private boolean newsActivityActive;
	private boolean fetchingNews;
	private MenuItemDTO menu;
	private int kid;
	private Object syncObjectTour = new Object();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.news, container, false);
		newsService = new NewsService();
		blogList = new ArrayList<ArticleDTO>();
		progress = (ProgressBar) rootView.findViewById(R.id.newsProgress);
		hideProgressBar();
		imageLoader = Utils.getImageLoader(getActivity().getApplicationContext());
		setControls();
		// With no signed-in user, KID falls back to 0, which is still sent with the request.
		kid = Utils.getApplication(getActivity()).getUser_2() != null ? Utils.getApplication(getActivity()).getUser_2().getUserInfoDto().KID : 0;
		return rootView;
	}
	
	
	private void fetchBlogArticles(){
		synchronized (syncObjectTour) {
			if(!newsActivityActive){
				fetchingNews = false;
				return;
			}
			if(Utils.isConnected(getActivity())){
				// The menu item's Id, or 0 when setMenuItem has not been called before the fetch.
				ArticlesFetchingTask task = new ArticlesFetchingTask(newsService, this, menu != null ? menu.Id : 0, kid, 0);
				task.execute();
			} else {
				Context context = getActivity().getApplicationContext();
				int duration = Toast.LENGTH_SHORT;
				Toast.makeText(context, getString(R.string.no_connection), duration).show();
				// When offline, only a toast is shown, and the fetch is tried again on the next
				// resume while the list is still empty.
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
		// An empty result is stored as an empty list, so the next resume fetches again.
		if(blogList == null || blogList.size() == 0){
			fetchBlogArticles();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		newsActivityActive = false;
		hideProgressBar();
	}
	
	
	
	private void setControls() {
		blogArticlesListView = (ListView) rootView.findViewById(R.id.newsListview);
	}

		
	
	@Override
	public void showItems() {
		if (blogArticlesListView != null && newsAdapter != null) {
			blogArticlesListView.setAdapter(newsAdapter);
			newsAdapter.notifyDataSetChanged();
		}
	}
	
	
	@Override
	public void setItems(List<ArticleDTO> blogList) {
		this.blogList = blogList;
		if(this.blogList == null){
			// Replaces null with an empty list so the onResume size check never sees null.
			this.blogList = new ArrayList<ArticleDTO>();
		}
		// Wraps the whole list with no type filter; the list view shows it only after showItems.
		newsAdapter = new NewsAdapter(this, this.blogList, imageLoader, false, menu);
	}
	
	
	
	@Override
	public void showItem(ArticleDTO article, boolean isPortrait) {
		article.IsEditable = true;
		Intent articleIntent = new Intent(getActivity(), ArticleActivityHTS.class);
		articleIntent.putExtra("articleObject", article);
		// Unlike UserArticlesFragment, no articleTitle extra is sent.
		articleIntent.putExtra("commentsEnabled", menu != null ? menu.CommentsEnabled : false);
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
		// No codes are handled here, so tab actions from the main activity change nothing.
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
		fetchBlogArticles();
	}
}
