/*
 * Fetches a data owner's event articles through NewsService and shows them in a news fragment. The
 * constructor shows the fragment's progress bar, and execute(appId, kid) stores the ids and starts
 * the task. doInBackground queries only when connected. onPostExecute hides the bar and either
 * displays the events or toasts a failure.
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

public class DataOwnerToursEventsFetchingTask extends MyAsyncTask<String, Integer, Boolean>
{
	private int appId;
	private int kid;
	private final INewsFragmentListener fragment;
	private NewsService newsService;
	private Context con;
	private List<ArticleDTO> news;
    private MyApplication application;

	public DataOwnerToursEventsFetchingTask(NewsService newsService, INewsFragmentListener fragment)
	{
		this.newsService = newsService;
		this.fragment = fragment;
		con = this.fragment.getActivity();
    	application = Utils.getApplication(this.fragment.getActivity());
    	this.fragment.showProgressBar();
	}
	
	/**
	 * The ids must be set here before execute(), because doInBackground reads these fields and
	 * ignores its varargs.
	 */
	public void execute(int appId, int kid)
	{
		this.appId = appId;
		this.kid = kid;
		this.execute();
	}

	@Override
	protected Boolean doInBackground(String... arg0) 
	{
		boolean result = false;
		
		if(Utils.isConnected(con))
		{
			news = newsService.getDataOwnerEvents(kid, appId, application);
			// True on any connected run, even when getDataOwnerEvents returns null.
			result = true;
		}
		else
			MyLogger.Log("DataOwnerToursPromoFetchingTask doInBackground -> no internet connection!");
	
		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) 
	{
		MyLogger.Log("DataOwnerToursPromoFetchingTask onPostExecute");
		
		if (fragment != null)
		{
			fragment.hideProgressBar();
			// Being offline is the only case that reaches the toast.
			if(result){
				fragment.setItems(news);
				fragment.showItems();
			}
			else
				Toast.makeText(con, "No promo fetched", Toast.LENGTH_SHORT).show();
		}
	}
}
