/*
 * Fetches a user's news articles and hands them to a news fragment listener. The constructor takes
 * the listener's activity as context, resolves the application and shows the progress bar;
 * execute(int) stores the user id and starts the task; doInBackground checks connectivity and
 * calls NewsService; onPostExecute hides the bar and either fills and shows the list or shows a
 * toast.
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

import java.util.ArrayList;
import java.util.List;

public class UserNewsFetchingTask extends MyAsyncTask<String, Integer, Boolean> {

    private int userId;

    private MyApplication application;
    private List<ArticleDTO> news;

    private NewsService newsService;
    private final INewsFragmentListener fragment;
    private Context con;

    public UserNewsFetchingTask(NewsService newsServiceIn, INewsFragmentListener act) {
        newsService = newsServiceIn;
        fragment = act;
        con = fragment.getActivity();
        application = Utils.getApplication(con);

        // The bar appears as soon as the task is built, before execute runs, and only
        // onPostExecute hides it.
        fragment.showProgressBar();
    }

    /**
     * The id has to be stored before the no-argument execute starts the task, because
     * doInBackground reads this field; calling execute() directly leaves it at 0.
     */
    public void execute(int userIdIn) {
        userId = userIdIn;
        this.execute();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        Boolean success = null;
        if (Utils.isConnected(con)) {
            news = newsService.getUserNews(userId, application);
            // A null reply becomes an empty list, so on success setItems never receives null and
            // the fragment shows an empty list instead.
            if (news == null)
                news = new ArrayList<ArticleDTO>();
            success = true;
        } else {
            MyLogger.Log("TournamentMatchesFetchingTask doInBackground -> no internet connection!");
            success = false;
        }
        return success;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        MyLogger.Log("TournamentMatchesFetchingTask onPostExecute");

        if (fragment != null) {
            fragment.hideProgressBar();

            if (result) {
                fragment.setItems(news);
                fragment.showItems();
            } else {
                Toast.makeText(con, "No news fetched", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
