/*
 * Loads the POI articles of a sub-menu through NewsService on a background thread and shows them
 * in an INewsFragmentListener. The constructor shows the progress bar. doInBackground stores the
 * list in the news field, and onPostExecute hides the bar and either passes the list on or shows a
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

public class SubMenuPoisFetchingTask extends MyAsyncTask<String, Integer, Boolean>
{
	private NewsService newsService;
	
	private final INewsFragmentListener fragment;
	private Context con;
	private int menuId, userId;
    private List<ArticleDTO>  news;
    private MyApplication application;
	
	public SubMenuPoisFetchingTask(NewsService news, INewsFragmentListener act, int menuId, int userId)
    {
		newsService = news;
		fragment = act;
		// The activity is cast to Context for the connectivity check and the toast.
		con = (Context)act.getActivity();
		application = Utils.getApplication(con);
		fragment.showProgressBar();
		
		this.menuId = menuId;
		this.userId = userId;
    }
    
    @Override
    protected Boolean doInBackground(String... params)
    {
		Boolean result;

		if (Utils.isConnected(con))
        {
        	news = newsService.getSubMenuPois(menuId, userId, application);

        	// A null reply becomes an empty list, so setItems always receives a list when online.
        	if(news == null)
        		news = new ArrayList<ArticleDTO>();

        	// True means only that a connection existed; a failed service call still counts as
        	// success and yields an empty list.
        	result = true;
        }
		else
        {
        	// no inet connection
			MyLogger.Log("SubMenuPoisFetchingTask doInBackground -> no internet connection!");

            result = false;
        }
		return result;
    }

    @Override
    protected void onPostExecute(Boolean result)
    {
        MyLogger.Log("SubMenuPoisFetchingTask onPostExecute");

        if(fragment != null)
        {
            fragment.hideProgressBar();
            if (result)
            {
                fragment.setItems(news);

                fragment.showItems();
            }
            else
            {
                // The toast is reached only when the device was offline.
                Toast.makeText(con, "No pois fetched", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
