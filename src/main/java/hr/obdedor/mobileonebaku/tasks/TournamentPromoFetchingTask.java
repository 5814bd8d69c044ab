/*
 * Fetches tournament promo articles for a token and hands them to a news fragment listener. The
 * constructor captures the listener's activity as context, resolves the application and shows the
 * progress bar. execute(token) stores the token and starts the task. The background step calls the
 * news service only when connected. onPostExecute hides the progress bar and then either sets and
 * shows the articles or shows a toast.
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

public class TournamentPromoFetchingTask extends MyAsyncTask<String, Integer, Boolean> {

	private final INewsFragmentListener fragment;
	private NewsService newsService;
	private List<ArticleDTO> news;
	private String _token = "";
	private Context con;
	private MyApplication application;

	public TournamentPromoFetchingTask(NewsService newsService, INewsFragmentListener frag) {

		this.newsService = newsService;
		this.fragment = frag;
		this.con = fragment.getActivity();
		this.application = Utils.getApplication(fragment.getActivity());
		fragment.showProgressBar();
	}

	/**
	 * The token must be assigned before execute(), since the background step reads _token instead
	 * of its params.
	 */
	public void execute(String token) {
		_token = token;
		execute();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		if(Utils.isConnected(con)){
			// Reaching this call makes the task report true, whatever list the service returns.
			news = newsService.getTournamentPromo2(_token,application);
			return true;
		} else {
			MyLogger.Log("TournamentPromoFetchingTask doInBackground -> no internet connection!");
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		MyLogger.Log("TournamentPromoFetchingTask onPostExecute");
		if(fragment != null) {
			fragment.hideProgressBar();
			if(result) {
				fragment.setItems(news);
				fragment.showItems();
			} else {
				// The toast uses the context captured at construction, not the listener's current
				// activity.
				Toast.makeText(con, "No promo fetched", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
