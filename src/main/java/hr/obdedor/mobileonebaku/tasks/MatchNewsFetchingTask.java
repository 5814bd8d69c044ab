/*
 * Loads news articles for one match code through NewsService and shows them in an
 * INewsFragmentListener. The constructor takes the fragment's activity as context and shows the
 * progress bar. doInBackground fetches only when connected. onPostExecute hides the bar and then
 * either sets and shows the items or shows a toast saying that no news was fetched.
 */
package hr.obdedor.mobileonebaku.tasks;

import android.content.Context;
import android.widget.Toast;

import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyAsyncTask;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.INewsFragmentListener;
import hr.obdedor.mobileonebaku.services.NewsService;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.List;

public class MatchNewsFetchingTask extends MyAsyncTask<String, Integer, Boolean> {
    private List<ArticleDTO> news;
    private NewsService newsService;
    private final INewsFragmentListener fragment;
    private String matchCode;
    private Context con;
    private MyApplication application;
    private int newsType;

    public MatchNewsFetchingTask(NewsService newsServiceIn, INewsFragmentListener act, String matchCodeIn) {
        this.newsService = newsServiceIn;
        this.fragment = act;
        this.matchCode = matchCodeIn;
        // The context is captured once here and reused for the connectivity check and for the
        // toast.
        con = act.getActivity();
        application = Utils.getApplication(con);
        fragment.showProgressBar();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        if (Utils.isConnected(con)) {
            // Unlike NewsFetchingTask, this task does not replace a null list from getMatchNews2
            // with an empty one before setItems.
            news = newsService.getMatchNews2(matchCode, application);
        } else {
            MyLogger.Log("MatchNewsFetchingTask doInBackground -> no internet connection!");
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (fragment != null) {
            fragment.hideProgressBar();
            if (result) {
                // setItems runs before showItems, so the fragment holds the new list before it is
                // displayed.
                fragment.setItems(news);
                fragment.showItems();
            } else {
                Toast.makeText(con, "No news fetched", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
