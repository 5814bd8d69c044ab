/*
 * Shows a list of articles for one menu entry, loading them with a ConnectionArticlesFetchingTask
 * whose type code depends on the menu's TypeId. onCreateView builds the view, service, empty list
 * and image loader and reads the user's KID. onStart then fetches whenever the list is still
 * empty, and refreshDataSet always fetches. setItems builds a NewsAdapter for TypeId 9 and an
 * EventsAdapter otherwise, and showItems attaches it, opening the article at once when exactly one
 * came back. setMenuItem has to run before a fetch or setItems, since both read menu.TypeId.
 */
package hr.obdedor.mobileonebaku.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import hr.obdedor.mobileonebaku.ArticleActivityHTS;
import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.YoutubeActivity;
import hr.obdedor.mobileonebaku.adapters.EventsAdapter;
import hr.obdedor.mobileonebaku.adapters.NewsAdapter;
import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.interfaces.IMyFragment;
import hr.obdedor.mobileonebaku.interfaces.INewsFragmentListener;
import hr.obdedor.mobileonebaku.services.NewsService;
import hr.obdedor.mobileonebaku.tasks.ConnectionArticlesFetchingTask;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import hr.obdedor.mobileonebaku.constants.ActivityIndex;

/**
 * Fragment that shows highlighted articles in a list.
 * Articles are fetched from the server by ConnectionArticlesFetchingTask,
 * which hands the results back through setItems() and showItems().
 */
public class HighlightedArticlesFragment extends Fragment implements IMyFragment, INewsFragmentListener {

	//controls
	private ViewGroup rootView;
	/**
	 * Bound in setControls from the inflated layout, so it is null until onCreateView has run,
	 * which showItems checks.
	 */
	private ListView newsListView;
	/**
	 * Replaced on every setItems call with either a NewsAdapter or an EventsAdapter, hence the
	 * BaseAdapter type.
	 */
	private BaseAdapter newsAdapter;
	private ProgressBar progress;
	
	//helpers
	private boolean newsActivityActive; //used if news fragmeng lifecycle is stopped (turning screen etc.)
	private NewsService newsService;
    /**
     * KID of the current user, or 0 when no user is set; read once in onCreateView and sent with
     * every fetch.
     */
    private int userKid;
    /**
     * Menu entry given by setMenuItem; its TypeId picks the fetch type and adapter, and its
     * CommentsEnabled goes to the article screen.
     */
    private MenuItemDTO menu;
	
	/**
	 * Exposed through isFetchingNews and setFetchingNews; inside this class it is reset to false
	 * whenever fetchNews starts no task, and in fireNextUpdate.
	 */
	private boolean fetchingNews;
	/**
	 * Last list given to setItems, replaced by an empty list when that was null; while it is
	 * empty, onStart fetches again.
	 */
	private List<ArticleDTO> news;
	private ImageLoader imageLoader;
	
	/**
	 * Lock held by fetchNews so the attach check, connectivity check and task creation run as one
	 * step per call.
	 */
	private Object syncObjectTour = new Object();
	
	public HighlightedArticlesFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching, because the framework adds the returned view to container
		// itself.
		rootView = (ViewGroup) inflater
				.inflate(R.layout.news, container, false);
		
		//get model service object
		newsService = new NewsService();
		//setup data
		news = new ArrayList<ArticleDTO>();
		
		//bind views
		progress = (ProgressBar)rootView.findViewById(R.id.newsProgress);
		hideProgressBar();
		
		imageLoader = Utils.getImageLoader(getActivity().getApplicationContext());

		setControls();
        // The KID is read only here, so a user change is seen only once the view is created again.
        userKid = (Utils.getApplication(getActivity()).getUser_2() != null) ? Utils.getApplication(getActivity()).getUser_2().getUserInfoDto().KID : 0;
		return rootView;
	}
	
	/**
	 * Starts a fetch only while attached and online; otherwise it resets fetchingNews, and when
	 * offline it also shows a short no-connection toast.
	 */
	private void fetchNews() {
		synchronized (syncObjectTour) {
			//check if activity is active, no need to fetch otherwise
            if (getActivity()!=null) {
                if (Utils.isConnected(getActivity())) {
                    //fetch

                    int newsType = 2;
                    // TypeId 4 maps to type 6, TypeId 5 to type 7, and any other value to 2; e.g.
                    // a menu with TypeId 5 fetches type 7.
                    if (menu.TypeId == 4)
                        newsType = 6;
                    else if (menu.TypeId == 5)
                        newsType = 7;

                    // The selected application or sub-item's Id scopes the request, together with
                    // the user's KID.
                    ConnectionArticlesFetchingTask task = new ConnectionArticlesFetchingTask(newsService, this, newsType, Utils.getApplication(getActivity()).getSelectedApplicationOrSubItem().Id, userKid);
                    task.execute();
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                    this.setFetchingNews(false);
                }
            } else {
                this.setFetchingNews(false);
            }
		}

	}

	@Override
	public void onResume() {
		super.onResume();
        
	}

	@Override
	public void onStart() {
		// Marks the fragment active; onStop clears the flag again.
		if (!newsActivityActive) {
			newsActivityActive = true;
		}

		//fetch if nothing has been loaded yet
		if (news == null || news.size() == 0) {
			// Refetches on each start only while nothing is loaded, so a filled list is kept
			// across restarts and an empty result is retried.
			fetchNews();
		}
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		hideProgressBar();
	}

	@Override
	public void onStop() {
		newsActivityActive = false;
		super.onStop();
	}


	private void setControls() {
		newsListView = (ListView)rootView.findViewById(R.id.newsListview);
	}

	@Override
	public void showItems() {
		// The list view exists only after onCreateView and the adapter only after setItems, so
		// both are checked.
		if (newsListView!=null && newsAdapter!=null) {
			newsListView.setAdapter(newsAdapter);
			newsAdapter.notifyDataSetChanged();
		}

        //code to open webview directly
        if (news!=null && news.size()==1) {
            // A single result skips the list and goes straight to showItem, which opens it by its
            // ArticleType.
            showItem(news.get(0), false);
        }
	}

    @Override
    public void setItems(List<ArticleDTO> newsList) {
        news = newsList;
        if (news == null) {
            news = new ArrayList<ArticleDTO>();
        }

        // TypeId 9 gives a NewsAdapter and any other value an EventsAdapter; both receive newsList
        // as passed in, with imageLoader and menu.
        if (menu.TypeId == 9)
            newsAdapter = new NewsAdapter(HighlightedArticlesFragment.this, newsList, imageLoader, true, menu);
        else
            newsAdapter = new EventsAdapter(HighlightedArticlesFragment.this, newsList, imageLoader, true, false, menu);
    }

	/**
	 * ArticleType 14 opens article.URL through Utils.openUrl, 15 starts YoutubeActivity with the
	 * URL as videoUrl, and any other type opens ArticleActivityHTS.
	 */
	@Override
	public void showItem(ArticleDTO article, boolean isPortrait) {
		//14 = url article, 15 = youtube video article
		if (article.ArticleType == 14)
			Utils.openUrl(article.URL, getActivity());
		else if (article.ArticleType == 15) {
            Intent intent = new Intent(getActivity(), YoutubeActivity.class);
            intent.putExtra("videoUrl", article.URL);
            getActivity().startActivity(intent);
        }
        else {
            Intent intentH = new Intent(getActivity(), ArticleActivityHTS.class);
            // commentsEnabled falls back to false when no menu item was set.
            intentH.putExtra("commentsEnabled", ((menu!=null)?menu.CommentsEnabled : false));
            intentH.putExtra("articleObject", article);
            // Started through the activity, so the result is delivered to the activity's
            // onActivityResult under ActivityIndex.ARTICLE_ACTIVITY, not to this fragment.
            getActivity().startActivityForResult(intentH, ActivityIndex.ARTICLE_ACTIVITY);
        }
	}

	public void fireNextUpdate() {
		this.setFetchingNews(false);
	}

	@Override
	public void hideProgressBar() {
		// progress is null until onCreateView binds it, so earlier calls do nothing.
		if(progress != null)
			progress.setVisibility(View.GONE);
	}

	@Override
	public void showProgressBar() {
		if(progress != null)
			progress.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean actionFromMainActivity(int actionCode) {
		// No main-activity actions are handled here; the result is always false.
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

	public boolean isFetchingNews() {
		return fetchingNews;
	}

	public void setFetchingNews(boolean fetchingNews) {
		this.fetchingNews = fetchingNews;
	}

    @Override
    public void refreshDataSet() {
        // Fetches even when articles are already loaded, unlike onStart.
        fetchNews();
    }
}
