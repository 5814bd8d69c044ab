/*
 * Loads the list of bloggers for an app id through the injected user service and gives it to the
 * listener. The progress bar is shown when the task is built and hidden at the end of
 * onPostExecute, after the list has been delivered or the failure toast shown.
 */
package hr.obdedor.mobileonebaku.tasks;

import android.widget.Toast;

import hr.obdedor.mobileonebaku.dto.UserInfoDTO;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyAsyncTask;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IBloggersListFetcherListener;
import hr.obdedor.mobileonebaku.services.UserService;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.List;

public class BloggersListFetchingTask extends MyAsyncTask<String, Integer, Boolean> {
	
	private final UserService userService;
	private List<UserInfoDTO> bloggersList;	
	private final IBloggersListFetcherListener listener;
	private int appID;
    private String _token = "";
    private MyApplication application;
	public BloggersListFetchingTask(UserService userServiceIn, IBloggersListFetcherListener listenerIn, int appIdIn)
	{
		this.userService = userServiceIn;
		this.listener = listenerIn;
		appID = appIdIn;
		application = Utils.getApplication(listener.getActivity());
		listener.showProgressBar();
	}
	
	@Override
	protected Boolean doInBackground(String...arg0) {
		boolean b = false;
		if(Utils.isConnected(listener.getActivity()))
		{
			// The list is stored as returned and not replaced with an empty one, so a null from
			// the service reaches setBloggers as null even though the result is true.
			bloggersList = userService.getDataOwnerBloggers(appID, application);		
			b = true;
		}
		else
		{
			MyLogger.Log("BloggersListFetchingTask doInBackground -> no internet connection!");
		}
		return b;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {		
		MyLogger.Log("BloggersListFetchingTask onPostExecute");
		if(listener!=null)
		{			
			// False here means only that there was no connection.
			if(result)
			{
				listener.setBloggers(bloggersList);
				listener.showBloggers();				
			}
			else
			{
				Toast.makeText(listener.getActivity(),"No bloggers list fetched",Toast.LENGTH_SHORT).show();
			}
			// The bar is hidden after showBloggers, so it is dismissed on both the success path
			// and the failure path.
			listener.hideProgressBar();
		}
    }

}
