/*
 * Fetches all apps of a user through M1Service and hands the MenuItemsArrayDTO to an
 * IApplicationListener. The constructor shows the progress bar, and doInBackground returns null
 * when offline without calling the service. onPostExecute hides the bar, shows a toast on a null
 * or errored result, and still passes the result on.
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

public class GetUserAppsTask extends MyAsyncTask<Context, Integer, MenuItemsArrayDTO> {
	private IApplicationListener listener;
	private int userId;
	private MyApplication application;
	private M1Service m1Service;

	public GetUserAppsTask(IApplicationListener con, int userIdIn) {
		this.listener = con;
		this.userId = userIdIn;
		m1Service = new M1Service();
		application = Utils.getApplication(listener.getContext());
		this.listener.showProgressBar();
	}

	@Override
	protected MenuItemsArrayDTO doInBackground(Context... params) {
		return Utils.isConnected(listener.getContext()) ? m1Service.GetUserApps(userId, application) : null;
	}

	@Override
	protected void onPostExecute(MenuItemsArrayDTO result) {
		MyLogger.Log("GetUserAppsTask onPostExecute");
		listener.hideProgressBar();
		if (result == null || result.Error != null) {
			Toast.makeText(listener.getContext(), listener.getContext().getString(R.string.error), Toast.LENGTH_SHORT).show();
		}
		// -1 is passed where GetFavouriteAppsTask passes 0, so the listener receives a different
		// second argument for two fetches of the same DTO type.
		listener.setResult(result, -1);
	}
}
