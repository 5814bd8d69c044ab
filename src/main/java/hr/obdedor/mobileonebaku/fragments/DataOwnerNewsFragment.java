/*
 * Shows the articles of one menu item as a list that can be filtered locally. The first onStart
 * after the view is built finds the list empty and calls fetchNews, which starts an
 * ArticlesFetchingTask with this fragment as its listener. setItems stores a loaded list and
 * builds a filtered adapter, and showItems attaches that adapter to the ListView.
 * actionFromMainActivity changes the filter mode and re-filters the loaded list without fetching
 * again. showItem routes a chosen article by its type to a URL, a video screen or the article
 * screen.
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
import hr.obdedor.mobileonebaku.YoutubeActivity;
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

public class DataOwnerNewsFragment extends Fragment implements IMyFragment, INewsFragmentListener {

    private ViewGroup rootView;
    private NewsService newsService;

    private NewsAdapter newsAdapter;
    private ImageLoader imageLoader;
    /**
     * Holds the full unfiltered list, while the adapter gets a filtered copy; it is non-null after
     * onCreateView and after each setItems.
     */
    private List<ArticleDTO> news;

    // news
    private ListView newsListView;
    private ProgressBar progress;
    private MenuItemDTO menu;
    private boolean newsActivityActive;
    private boolean fetchingNews;
    /**
     * Mode 6 keeps every article, 16 keeps official or promoted ones, 17 editable ones and 15
     * non-official ones; 7 acts as 6 only when the application type is 3, and any other value
     * keeps none.
     */
    private int newsFilterMode;
    /**
     * Serializes only the start of a fetch in fetchNews, not the work the task does once it is
     * executed.
     */
    private Object syncObjectTour = new Object();

    private int userKid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = (ViewGroup) inflater.inflate(R.layout.news, container, false);
        newsService = new NewsService();
        news = new ArrayList<>();
        newsFilterMode = 6;// default mode
        progress = (ProgressBar) rootView.findViewById(R.id.newsProgress);
        hideProgressBar();
        imageLoader = Utils.getImageLoader(getActivity().getApplicationContext());
        setControls();
        // The user's KID is read once here, or is 0 with no user, and every later fetchNews uses
        // this cached value.
        userKid = Utils.getApplication(getActivity()).getUser_2() != null ? Utils.getApplication(getActivity()).getUser_2().getUserInfoDto().KID : 0;
        return rootView;
    }

    private void fetchNews() {
        synchronized (syncObjectTour) {

            ArticlesFetchingTask task;
            if (getActivity() != null) {
                if (Utils.isConnected(getActivity())) {
                    // The menu id is 0 when setMenuItem has not been called, so the menu should be
                    // set before onStart triggers the first fetch.
                    task = new ArticlesFetchingTask(newsService, this, menu != null ? menu.Id : 0, userKid, 0);
                    task.execute();
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                    setFetchingNews(false);
                }
            } else {
                setFetchingNews(false);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        if (!newsActivityActive) {
            newsActivityActive = true;
        }
        // Fetches only while nothing is loaded, so coming back to the screen keeps the current
        // list instead of reloading it.
        if (news == null || news.size() == 0) {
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
        if (newsListView != null && newsAdapter != null) {
            newsListView.setAdapter(newsAdapter);
            newsAdapter.notifyDataSetChanged();
        }
        // A lone article is opened directly, unless the screen has been left while it loaded. This
        // checks the unfiltered news list, not what the adapter shows.
        if (news != null && news.size() == 1 && getActivity() != null) {
            showItem(news.get(0), false);
        }
    }

    @Override
    public void setItems(List<ArticleDTO> news) {
        this.news = news;
        // A null result becomes an empty list so filterNews can loop over it.
        if (this.news == null) {
            this.news = new ArrayList<ArticleDTO>();
        }

        filterNews();
    }

    // Filter the loaded news locally by the selected filter mode
    public void filterNews() {
        ArrayList<ArticleDTO> filteredNews = new ArrayList<>();
        if (getActivity() != null) {
            for (int i = 0; i < news.size(); i++) {
                if (newsFilterMode == 6 || (Utils.getApplication(getActivity()).getApplicationType() == 3 && newsFilterMode == 7)) {
                    filteredNews.add(news.get(i));
                } else if (newsFilterMode == 16 && (news.get(i).IsOfficial || news.get(i).IsPromoted)) {
                    filteredNews.add(news.get(i));
                } else if (newsFilterMode == 17 && news.get(i).IsEditable) {
                    filteredNews.add(news.get(i));
                } else if (newsFilterMode == 15 && !news.get(i).IsOfficial) {
                    filteredNews.add(news.get(i));
                }
            }
        }
        newsAdapter = new NewsAdapter(DataOwnerNewsFragment.this, filteredNews, imageLoader, true, menu);
    }

    @Override
    public void showItem(final ArticleDTO article, boolean isPortrait) {
        if (article.ArticleType == 14) {
            Utils.openUrl(article.URL, getActivity());
        } else if (article.ArticleType == 15) {
            Intent youtubeIntent = new Intent(getActivity(), YoutubeActivity.class);
            youtubeIntent.putExtra("videoUrl", article.URL);
            getActivity().startActivity(youtubeIntent);
        } else {
            Intent myIntent = new Intent(getActivity(), ArticleActivityHTS.class);
            myIntent.putExtra("articleObject", article);
            myIntent.putExtra("articleTitle", menu != null ? menu.Text : "");
            myIntent.putExtra("commentsEnabled", menu != null ? menu.CommentsEnabled : false);
            getActivity().startActivityForResult(myIntent, ActivityIndex.ARTICLE_ACTIVITY);
        }
    }

    /**
     * Only clears the fetching flag; it neither loads nor shows anything.
     */
    public void fireNextUpdate() {
        setFetchingNews(false);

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
    public boolean actionFromMainActivity(int action) {
        switch (action) {

            default:
                if (action != 5 && getActivity() != null) {
                    // FILTERING NEWS
                    newsFilterMode = action;
                    filterNews();
                    if (newsListView != null && newsAdapter != null) {
                        newsListView.setAdapter(newsAdapter);
                    }
                    return false;
                }
                return false;
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void setMenuItem(MenuItemDTO menu) {
        this.menu = menu;
    }

    public boolean isFetchingNews(){
        return fetchingNews;
    }

    public void setFetchingNews(boolean fetchingNews){
        this.fetchingNews = fetchingNews;
    }

    @Override
    public void refreshDataSet() {
        fetchNews();
    }
}
