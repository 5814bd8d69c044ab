/*
 * Shows highlighted news in a list, fetched with a NewsFetchingTask of type 2 for the user's KID,
 * and lets the main activity filter it. onCreateView sets up the view, service, empty list and
 * image loader and reads the KID. onResume marks the fragment active and fetches on every resume,
 * while onPause clears that flag. setItems keeps the raw list and calls filterNews, which builds a
 * new NewsAdapter from it, and showItems attaches that adapter only while active. Action codes 6,
 * 7 and 8 switch the two filter flags, then refilter and redraw.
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
import hr.obdedor.mobileonebaku.constants.ActivityIndex;

/**
 * Fragment that shows highlighted news in a list.
 * News are fetched from the server by NewsFetchingTask, which hands the
 * results back through setItems() and showItems(). The list can be filtered
 * through actions sent from the main activity.
 */
public class HighlightedFragment extends Fragment implements IMyFragment, INewsFragmentListener {

    //controls
    private ViewGroup rootView;
    private ListView newsListView;
    /**
     * Rebuilt by every filterNews call; it holds the filtered copy, never the news list itself.
     */
    private NewsAdapter newsAdapter;
    private ProgressBar progress;

    //helpers
    private boolean newsActivityActive; //used if news fragmeng lifecycle is stopped (turning screen etc.)
    private NewsService newsService;

    /**
     * Inside this class it is only set to false, when fetchNews starts no task or in
     * fireNextUpdate.
     */
    private boolean fetchingNews;
    /**
     * Unfiltered list from the last setItems call; filterNews reads it again on every filter
     * change.
     */
    private List<ArticleDTO> news;
    private ImageLoader imageLoader;
    /**
     * Set by actionFromMainActivity; if this flag or showCurrentUserNews is true, filterNews keeps
     * only IsEditable articles, so codes 7 and 8 yield the same list.
     */
    private boolean showCurrentDataOwnerNews;
    private boolean showCurrentUserNews;

    /**
     * Lock held by fetchNews so the active check, connectivity check and task start run as one
     * step per call.
     */
    private Object syncObjectTour = new Object();
    /**
     * KID of the current user, or 0 without one, read once in onCreateView and passed as the
     * task's execute argument.
     */
    private int lastKID;
    /**
     * Menu entry from setMenuItem; only its CommentsEnabled is read, when opening an article.
     */
    private MenuItemDTO menu;

    public HighlightedFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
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
        lastKID = (Utils.getApplication(getActivity()).getUser_2() != null) ? Utils.getApplication(getActivity()).getUser_2().getUserInfoDto().KID : 0;
        return rootView;
    }

    /**
     * Runs only while newsActivityActive is set, which onResume does right before calling it;
     * offline it shows a short toast instead.
     */
    private void fetchNews() {
        synchronized (syncObjectTour) {
            if (newsActivityActive) {
                if (Utils.isConnected(getActivity())) {
                    //fetch
                    NewsFetchingTask task = new NewsFetchingTask(newsService, HighlightedFragment.this, 2);
                    task.execute(lastKID);
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                    this.fetchingNews = false;
                }
            } else {
                this.fetchingNews = false;
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the existing adapter at once, before the new fetch result arrives.
        if (newsAdapter != null)
            newsAdapter.notifyDataSetChanged();

        if (!newsActivityActive) {
            newsActivityActive = true;
        }

        // Unlike HighlightedArticlesFragment, this fetches on every resume even when news is
        // already loaded.
        fetchNews(); //fetch every time the fragment is resumed
    }


    @Override
    public void onPause() {
        super.onPause();
        // With the flag cleared, fetchNews, showItems and showItem all do nothing until the next
        // onResume.
        newsActivityActive = false;
        hideProgressBar();
    }

    private void setControls() {
        newsListView = (ListView)rootView.findViewById(R.id.newsListview);
    }

    @Override
    public void showItems() {
        // A result arriving after onPause is still filtered by setItems, but it is only attached
        // once showItems runs again while active.
        if (newsActivityActive && newsListView!=null && newsAdapter!=null) {
            newsListView.setAdapter(newsAdapter);
            newsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setItems(List<ArticleDTO> newsList) {
        news = newsList;
        if (news == null) {
            news = new ArrayList<ArticleDTO>();
        }

        filterNews();
    }

    /**
     * With both flags false every article is kept, otherwise only those with IsEditable true; e.g.
     * 5 articles with 2 editable give 5 after code 6 and 2 after code 7 or 8. When detached, the
     * adapter gets an empty list.
     */
    public void filterNews() {
        ArrayList<ArticleDTO> newslist = new ArrayList<ArticleDTO>();
        if (getActivity()!=null) {
            for (int i=0; i<news.size(); i++) {
                if (!showCurrentDataOwnerNews && !showCurrentUserNews)
                    newslist.add(news.get(i));
                else if (news.get(i).IsEditable){
                    newslist.add(news.get(i));
                }
            }
        }
        // A new adapter is built each time, and showItems has to run to attach it to the list
        // view.
        newsAdapter = new NewsAdapter(HighlightedFragment.this, newslist, imageLoader, false, menu);
    }

    @Override
    public void showItem(ArticleDTO article, boolean isPortrait) {
        //if activity dead, don't
        if (newsActivityActive) {
            // Started through the activity, so the result under ActivityIndex.ARTICLE_ACTIVITY
            // goes to the activity's onActivityResult.
            Intent intentH = new Intent(getActivity(), ArticleActivityHTS.class);
            intentH.putExtra("articleObject", article);
            intentH.putExtra("commentsEnabled", ((menu!=null)?menu.CommentsEnabled : false));
            getActivity().startActivityForResult(intentH, ActivityIndex.ARTICLE_ACTIVITY);
        }
    }

    public void fireNextUpdate() {
        this.fetchingNews = false;
    }

    @Override
    public void hideProgressBar() {
        if(progress != null)
            progress.setVisibility(View.GONE);
    }

    @Override
    public void showProgressBar() {
        if(progress != null)
            progress.setVisibility(View.VISIBLE);
    }

    /**
     * Each known code sets both flags, refilters and redraws, but only while attached; any other
     * code changes nothing, and false is returned in every case.
     */
    @Override
    public boolean actionFromMainActivity(int actionCode) {
        //6 = show all, 7 = show data owner articles, 8 = show user articles
        if (actionCode == 6) {
            if (getActivity()!=null) {
                showCurrentDataOwnerNews = false;
                showCurrentUserNews = false;

                filterNews();
                showItems();
            }
        } else if (actionCode == 7) {
            if (getActivity()!=null) {
                showCurrentDataOwnerNews = true;
                showCurrentUserNews = false;

                filterNews();
                showItems();
            }
        } else if (actionCode == 8) {
            if (getActivity()!=null) {
                showCurrentDataOwnerNews = false;
                showCurrentUserNews = true;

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

    }
}
