/*
 * Creates an app on the server through M1Service, either for the current user or, given an admin
 * email, token and article id, for another user, and hands the returned menu items to an
 * IApplicationListener. Construction shows the listener's progress bar. doInBackground creates the
 * app and, on success, refreshes the selected app's details. onPostExecute hides the bar, toasts
 * any error or finds the new item, then calls setResult.
 */
package hr.obdedor.mobileonebaku.tasks;

import android.content.Context;
import android.widget.Toast;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.dto.M1AppDTO;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.dto.MenuItemsArrayDTO;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyAsyncTask;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IApplicationListener;
import hr.obdedor.mobileonebaku.services.M1Service;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.UUID;

public class CreateAppTask extends MyAsyncTask<Context, Integer, MenuItemsArrayDTO> 
{
    private int userId;
    private M1Service m1Service;
    private IApplicationListener listener;
    private String appName;
    private String adminEmail;
    private String activationCode;
    /**
     * Chooses which M1Service create call doInBackground makes, and is set only by the constructor
     * that was used.
     */
    private boolean appForAnotherUser;
    private UUID articleId;
    private MyApplication application;
    
    public CreateAppTask(IApplicationListener con, int userId, String appName) 
    {
        listener = con;
        this.userId = userId;
        this.appName = appName;
        
        m1Service = new M1Service();
        appForAnotherUser = false;
    	application = Utils.getApplication(listener.getContext());
        listener.showProgressBar();
    }

    /**
     * Used to create an app on behalf of another user, with the token stored as the activation
     * code.
     */
    public CreateAppTask(IApplicationListener con, int userId, UUID articleId, String appName, String token, String adminEmail) 
    {
        listener = con;
        this.userId = userId;
        this.appName = appName;
        this.adminEmail = adminEmail;
        this.activationCode = token;
        this.articleId = articleId;
        
        m1Service = new M1Service();
        appForAnotherUser = true;
    	application = Utils.getApplication(listener.getContext());
        listener.showProgressBar();
    }

	@Override
	protected MenuItemsArrayDTO doInBackground(Context... params) 
    {
    	MenuItemsArrayDTO result = null;
    	
		// When offline, no call is made and result stays null, which onPostExecute reports as an
		// error with the text unknown.
		if(Utils.isConnected(listener.getContext()))
		{
			if(appForAnotherUser)
				result = m1Service.CreateAppForAnotherUser(userId, appName, adminEmail, activationCode, articleId, application);
			else
				result = m1Service.CreateApp(userId, appName, application);
			
			if(result != null && result.Error == null)
			{
				// Reloads the details of the selected app or sub item and writes them back into
				// whichever slot is in use: a selected sub application is replaced if one is
				// present, otherwise the selected application is.
				M1AppDTO selectedApp = m1Service.GetApplicationDetails(application.getSelectedApplicationOrSubItem().Id, userId, application);
				if(application.getSelectedSubApplication() != null)
					application.setSelectedSubApplication(selectedApp);
				else
					application.setSelectedApplication(selectedApp);
			}						
		}
		return result;
	}

	@Override
    protected void onPostExecute(MenuItemsArrayDTO response) 
    {
		MyLogger.Log("GetFavouriteAppsTask onPostExecute");
        listener.hideProgressBar();
		int newItemIndex = -1;
		
		if(response == null || response.Error != null)
			Toast.makeText(listener.getContext(), (listener.getContext().getString(R.string.error)) + ": " + (response != null ? response.Error.Description : "unknown"), Toast.LENGTH_SHORT).show();		
		else if(response != null && response.Result != null)
		{
			// Picks the first menu item whose text equals the requested app name. For texts [News,
			// MyApp] and the name MyApp the index is 1, and with no match it stays -1.
			for(int i=0; i<response.Result.size(); i++)
			{
				MenuItemDTO menuItem = response.Result.get(i);
				if(menuItem.Text != null && menuItem.Text.equals(appName))
				{
					newItemIndex = i;
					break;
				}
			}
		}
		listener.setResult(response, newItemIndex);
    }
}
