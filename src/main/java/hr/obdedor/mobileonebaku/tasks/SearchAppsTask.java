/*
 * Runs an app search through M1Service on a background thread and reports the result to an
 * ISearchListener. The constructor shows the listener's progress bar at creation time, before
 * execute is called. onPostExecute hides the bar, shows an error toast when there is no result or
 * the result carries an Error, and then passes the Result list, or null, to the listener.
 */
package hr.obdedor.mobileonebaku.tasks;

import android.content.Context;
import android.widget.Toast;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.dto.MenuItemsArrayDTO;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyAsyncTask;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.ISearchListener;
import hr.obdedor.mobileonebaku.services.M1Service;
import hr.obdedor.mobileonebaku.utils.Utils;

public class SearchAppsTask extends MyAsyncTask<Context, Integer, MenuItemsArrayDTO>
{
	private M1Service m1Service;
	private ISearchListener listener;
	private String searchText;
	private int userId;
	private int appId;
    private MyApplication application;
	
	public SearchAppsTask(ISearchListener con, String searchText, int userId, int appId)
    {
		listener = con;
        m1Service = new M1Service();
        this.userId = userId;
        this.appId = appId;
        this.searchText = searchText;
        application = Utils.getApplication(listener.getContext());

        listener.showProgressBar();
    }
    
    @Override
    protected MenuItemsArrayDTO doInBackground(Context... params)
    {
    	MenuItemsArrayDTO result = null;
    	// When there is no connection the result stays null, which leads to the error toast and a
    	// null search result.
    	if(Utils.isConnected(listener.getContext()))
    		result = m1Service.SearchApps(searchText, userId, appId, application);
        return result;
    }
        
    @Override
    protected void onPostExecute(MenuItemsArrayDTO result)
    {
    	MyLogger.Log("GetFavouriteAppsTask onPostExecute");

    	listener.hideProgressBar();
    	
    	if(result == null || result.Error != null)
    		Toast.makeText(listener.getContext(), listener.getContext().getString(R.string.error), Toast.LENGTH_SHORT).show();

    	// A result that carries an Error still hands its Result to the listener, after the toast.
    	listener.setSearchResult(result != null ? result.Result : null);
    }
    
}
