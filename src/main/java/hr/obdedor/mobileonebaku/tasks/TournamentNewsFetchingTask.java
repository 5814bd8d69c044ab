/*
 * Fetches tournament news for a token and hands it to a news fragment listener. The constructor
 * takes the listener's activity as context, resolves the application from it and shows the
 * progress bar at once. execute(token) stores the token and starts the task. The background step
 * checks connectivity and asks the news service for the list. onPostExecute hides the progress
 * bar, then either passes the list to the listener and shows it, or shows a toast.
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

public class TournamentNewsFetchingTask extends MyAsyncTask<String, Integer, Boolean> {

	private final INewsFragmentListener fragment;
	private NewsService newsService;
	private List<ArticleDTO> news;
	private String _token = "";
	private Context con;
	private MyApplication application;

	public TournamentNewsFetchingTask(NewsService newsService, INewsFragmentListener frag) {

		this.newsService = newsService;
		this.fragment = frag;
		this.con = fragment.getActivity();
		this.application = Utils.getApplication(fragment.getActivity()); 
		fragment.showProgressBar();
	}

	/**
	 * The token travels through a field rather than through task parameters. It must be assigned
	 * before execute() starts the background step, which reads _token.
	 */
	public void execute(String token) {
		_token = token;
		execute();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		if(Utils.isConnected(con)){
			news = newsService.getTournamentNews2(_token, application);
			// True only records that a connection was present; the list returned by the service is
			// not checked here.
			return true;
		} else {
			MyLogger.Log("TournamentMatchesFetchingTask doInBackground -> no internet connection!");
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		MyLogger.Log("TournamentMatchesFetchingTask onPostExecute");
		if(fragment != null) {
			fragment.hideProgressBar();
			// The progress bar is hidden before the branch, so it goes away on both outcomes.
			if(result) {
				fragment.setItems(news);
				fragment.showItems();
			} else {
				Toast.makeText(con, "No news fetched", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
