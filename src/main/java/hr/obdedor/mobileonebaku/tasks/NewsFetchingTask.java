/*
 * Loads a list of articles into an INewsFragmentListener, choosing the NewsService call from
 * newsType and appId. Each execute overload stores userId and appId before starting the task with
 * an empty String array. doInBackground routes the request, swaps a null list for an empty one,
 * and returns false only when offline. onPostExecute hides the progress bar shown by the
 * constructor and then either sets and shows the items or shows a toast.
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

public class NewsFetchingTask extends MyAsyncTask<String, Integer, Boolean> {
    private List<ArticleDTO> news;
    private int userId;
    private int appId;
    private NewsService newsService;
    private final INewsFragmentListener fragment;
    private Context con;
    private MyApplication application;
    /**
     * Chooses the service call together with appId; only the values 2, 4 and 5 get a branch of
     * their own.
     */
    private int newsType;

    public NewsFetchingTask(NewsService newsServiceIn, INewsFragmentListener act, int newsType) {
        this.newsService = newsServiceIn;
        this.fragment = act;
        con = act.getActivity();
        application = Utils.getApplication(con);
        fragment.showProgressBar();
        this.newsType = newsType;
    }

    public void execute(int userIdIn) {
        this.userId = userIdIn;
        // With appId 0 both data-owner branches are skipped, so newsType 2 or 4 falls through to
        // getUserSubscribedNews.
        this.appId = 0;
        execute(new String[0]);
    }

         public void execute(int userIdIn,int appIdIn) {
        this.userId = userIdIn;
        this.appId = appIdIn;
        execute(new String[0]);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        if (Utils.isConnected(con)) {
            // Branch order matters. For example, newsType 2 with appId 7 calls getDataOwnerNews,
            // while newsType 2 with appId 0 reaches getUserSubscribedNews. newsType 5 calls
            // getTTInfo whatever the ids are.
            if(appId > 0 && newsType == 2) {
                news = newsService.getDataOwnerNews(userId,appId, application);
            }
            else if(appId > 0 && newsType == 4) {
                news = newsService.getDataOwnerPois(userId, appId, application);
            }
            else if(newsType == 5){
                news = newsService.getTTInfo(application);
            }
            else {
                news = newsService.getUserSubscribedNews(userId,newsType, application);
            }
            // Because null is replaced with an empty list, the fragment always receives a non-null
            // list on the connected path.
            if(news == null){
                news = new ArrayList<ArticleDTO>();
            }
        } else {
            MyLogger.Log("TournamentMatchesFetchingTask doInBackground -> no internet connection!");
            return false;
        }
        return true;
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
