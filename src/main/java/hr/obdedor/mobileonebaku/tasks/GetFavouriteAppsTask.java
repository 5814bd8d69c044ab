/*
 * Fetches a user's favourite apps for a given app id through M1Service and hands the resulting
 * MenuItemsArrayDTO to an IApplicationListener. The progress bar is shown in the constructor and
 * hidden in onPostExecute. When offline, doInBackground returns null without calling the service.
 */
package hr.obdedor.mobileonebaku.tasks;

import android.content.Context;
import android.widget.Toast;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.dto.MenuItemsArrayDTO;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyAsyncTask;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IApplicationListener;
import hr.obdedor.mobileonebaku.services.M1Service;
import hr.obdedor.mobileonebaku.utils.Utils;

public class GetFavouriteAppsTask extends MyAsyncTask<Context, Integer, MenuItemsArrayDTO> {
	private IApplicationListener listener;
	private int userId;
	private int appId;
	private MyApplication application;
	private M1Service m1Service;

	public GetFavouriteAppsTask(IApplicationListener con, int userIdIn, int appIdIn) {
		this.listener = con;
		this.userId = userIdIn;
		this.appId = appIdIn;
		m1Service = new M1Service();
		application = Utils.getApplication(listener.getContext());
		this.listener.showProgressBar();
	}

	@Override
	protected MenuItemsArrayDTO doInBackground(Context... params) {
		return Utils.isConnected(listener.getContext()) ? m1Service.GetFavouriteApps(userId, appId, application) : null;
	}

	@Override
	protected void onPostExecute(MenuItemsArrayDTO result) {
		MyLogger.Log("GetFavouriteAppsTask onPostExecute");
		listener.hideProgressBar();
		// An error toast is shown for a null or errored result, but the result is still passed on,
		// so the listener must deal with null and Error itself.
		if (result == null || result.Error != null) {
			Toast.makeText(listener.getContext(), listener.getContext().getString(R.string.error), Toast.LENGTH_SHORT).show();
		}
		// setResult receives 0 here, whereas GetUserAppsTask passes -1 to the same method.
		listener.setResult(result, 0);
	}
}
