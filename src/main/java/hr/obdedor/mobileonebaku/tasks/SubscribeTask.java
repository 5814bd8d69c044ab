/*
 * Subscribes a user to a data owner through UserService on a background thread and passes the
 * BooleanDTO to an IServerResponseListener. When offline, no request is made. Instead a BooleanDTO
 * is built whose Error carries the localized no_connection text, so the listener handles a missing
 * connection through the same Error field as a server-side error.
 */
package hr.obdedor.mobileonebaku.tasks;

import android.content.Context;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.dto.BooleanDTO;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyAsyncTask;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IServerResponseListener;
import hr.obdedor.mobileonebaku.services.UserService;
import hr.obdedor.mobileonebaku.utils.Utils;

public class SubscribeTask extends MyAsyncTask<Context, Integer, BooleanDTO>
{
	private UserService userService;
	private IServerResponseListener listener;
	private int userId, dataOwnerId;
    private MyApplication application;
	
	public SubscribeTask(IServerResponseListener l, int userId, int dataOwnerId)
    {
		listener = l;
        userService = new UserService();
        this.userId = userId;
        this.dataOwnerId = dataOwnerId;
        application = Utils.getApplication(listener.getContext());
    }
    
    @Override
    protected BooleanDTO doInBackground(Context... params)
    {
    	BooleanDTO result;
    	if(Utils.isConnected(listener.getContext()))
    		result = userService.Subscribe(userId, dataOwnerId, application);
    	else
        {
        	MyLogger.Log("UploadNewArticle doInBackground -> no internet connection!");
        	hr.obdedor.mobileonebaku.dto.Error error = new hr.obdedor.mobileonebaku.dto.Error();
        	error.Description = listener.getContext().getString(R.string.no_connection);
        	result = new BooleanDTO();
        	result.Error = error;
        }
        return result;
    }
        
    @Override
    protected void onPostExecute(BooleanDTO result)
    {
    	MyLogger.Log("UploadNewArticle onPostExecute");
    	// Called for both the online and the offline result, so the listener must check Error
    	// itself.
    	listener.serverResponse(result);
    }
    
}
