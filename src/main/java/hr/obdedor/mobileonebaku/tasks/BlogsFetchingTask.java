/*
 * Fetches the blog articles for a KID and a blogger and shows them in a news fragment listener.
 * The two ids are passed to the execute overload, which stores them before starting the task.
 * doInBackground reads those fields, and onPostExecute hides the progress bar and shows the items
 * or a toast.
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

public class BlogsFetchingTask extends MyAsyncTask<String, Integer, Boolean> {
	private final INewsFragmentListener fragment;
	private List<ArticleDTO> blogs;
	private NewsService newsService;
	private Context con;
	private MyApplication application;
	private int bloggerId;
	private int kid;

	public BlogsFetchingTask(NewsService newsServiceIn,
			INewsFragmentListener act) {
		this.newsService = newsServiceIn;
		fragment = act;
		con = fragment.getActivity();
		application = Utils.getApplication(con);
		fragment.showProgressBar();
	}

	/**
	 * The ids are stored before execute() starts the background work, so doInBackground sees them.
	 * Calling the no-argument execute() directly leaves both ids at 0. Note the order: the KID
	 * comes first, then the blogger id.
	 */
	public void execute(int kidIn, int bloggerIdIn) {
		bloggerId = bloggerIdIn;
		kid = kidIn;

		execute();
	}

	@Override
	protected Boolean doInBackground(String... arg0) {
		boolean b = false;
		if (Utils.isConnected(con)) {
			blogs = newsService.getUserBlogs(kid, bloggerId, application);
			// A null service result becomes an empty list, so the listener always gets a non-null
			// list when the result is true.
			if (blogs == null) {
				blogs = new ArrayList<ArticleDTO>();
			}
			b = true;
		} else {
			MyLogger.Log("BlogsFetchingTask doInBackground -> no internet connection!");
		}
		return b;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		MyLogger.Log("BlogsFetchingTask onPostExecute");
		if (fragment != null) {
			fragment.hideProgressBar();

			// False means only that there was no connection. An empty blog list still reaches
			// setItems.
			if (result) {
				fragment.setItems(blogs);
				fragment.showItems();
			} else {
				Toast.makeText(con, "No news fetched", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
