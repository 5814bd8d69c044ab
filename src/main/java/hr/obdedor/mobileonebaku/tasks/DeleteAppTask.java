/*
 * Deletes one app for a user through M1Service and reports the outcome to an IConfirmListener. The
 * constructor already shows the listener's progress bar. doInBackground calls the service only
 * when Utils.isConnected reports a connection. onPostExecute hides the bar, shows a toast for any
 * error, and passes a success flag together with the app id to the listener.
 */
package hr.obdedor.mobileonebaku.tasks;

import android.content.Context;
import android.widget.Toast;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.dto.ResultDTO;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyAsyncTask;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IConfirmListener;
import hr.obdedor.mobileonebaku.services.M1Service;
import hr.obdedor.mobileonebaku.utils.Utils;

public class DeleteAppTask extends MyAsyncTask<Context, Integer, ResultDTO> {
	private IConfirmListener listener;
	private int userId;
	private int appId;
	private String hash;
	private MyApplication application;
	private M1Service m1Service;

	public DeleteAppTask(IConfirmListener con, int userIdIn, int appId, String hashIn) {
		this.listener = con;
		this.userId = userIdIn;
		this.appId = appId;
		hash = hashIn;
		m1Service = new M1Service();
		application = Utils.getApplication(listener.getContext());
		// The bar is shown at construction rather than in onPreExecute, and onPostExecute is the
		// only place that hides it again.
		this.listener.showProgressBar();
	}

	@Override
	protected ResultDTO doInBackground(Context... params) {
		// When offline, null is returned without calling the service, and onPostExecute treats it
		// the same way as a failed request.
		return Utils.isConnected(listener.getContext()) ? m1Service.deleteApp(userId, appId, hash, application) : null;
	}

	@Override
	protected void onPostExecute(ResultDTO result) {
		MyLogger.Log("DeleteAppTask onPostExecute");
		listener.hideProgressBar();
		boolean done = true;
		if (result == null || result.Error != null) {
			// A null result shows "unknown" after the error label; otherwise the Description of
			// the returned Error is shown.
			Toast.makeText(listener.getContext(), listener.getContext().getString(R.string.error)+": " +(result!=null? result.Error.Description:"unknown"), Toast.LENGTH_SHORT).show();
			done = false;
		}
		listener.setResult(done, appId);
	}
}
