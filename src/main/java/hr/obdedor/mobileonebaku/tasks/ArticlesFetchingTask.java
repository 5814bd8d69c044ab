/*
 * Fetches the articles for one menu, user and article type in the background and gives them to a
 * news fragment listener. The listener's progress bar is shown when the task is built and hidden
 * in onPostExecute. The articles are then set and displayed, or a toast is shown if there was no
 * connection.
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

public class ArticlesFetchingTask extends MyAsyncTask<String, Integer, Boolean> {
	
	private final INewsFragmentListener fragment;
	private List<ArticleDTO> news;
	private NewsService newsService;
	private Context con;
	private MyApplication application;
	private int menuId;
	private int articleTypeId;
	private int userId;
	
	/**
	 * Build this just before executing it, because the progress bar shown here is hidden only in
	 * onPostExecute.
	 */
	public ArticlesFetchingTask(NewsService newsServiceIn, INewsFragmentListener act, int menuIdIn, int userIdIn, int articleTypeIdIn)
	{
		this.newsService = newsServiceIn;
		fragment = act;
		con = fragment.getActivity();
		application = Utils.getApplication(con);
		fragment.showProgressBar();
		menuId = menuIdIn;
		userId = userIdIn;
		articleTypeId = articleTypeIdIn;
	}
	
	@Override
	protected Boolean doInBackground(String...arg0) {
		boolean b = false;
		if(Utils.isConnected(con))
		{
			news = newsService.getMenuArticles(menuId, userId, articleTypeId, application);		
			// A null service result becomes an empty list, so the listener always receives a
			// non-null list, and false means only that there was no connection.
			if (news==null)
			{
				news = new ArrayList<ArticleDTO>();
			}
			b = true;
		}
		else
		{
			MyLogger.Log("ArticlesFetchingTask doInBackground -> no internet connection!");
		}
		return b;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {		
		MyLogger.Log("ArticlesFetchingTask onPostExecute");
		if(fragment!=null)
		{
			fragment.hideProgressBar();
			
			// An empty list still counts as success and is shown as an empty view, not as the
			// toast.
			if(result)
			{
				fragment.setItems(news);
				fragment.showItems();				
			}
			else
			{
				Toast.makeText(con,"No articles fetched",Toast.LENGTH_SHORT).show();
			}
		}
    }

}
