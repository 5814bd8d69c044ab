/*
 * Adds an app to the user's favourites or removes it, depending on the flag given to the
 * constructor. It shows the listener's progress bar when the task is built, calls the add or
 * remove service method in the background, and in onPostExecute hides the bar, shows a short toast
 * and passes the result back to the listener.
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

public class AddRemoveFavouriteAppTask extends
		MyAsyncTask<Context, Integer, MenuItemsArrayDTO> {
	private IApplicationListener listener;
	private M1Service m1Service;
	private MyApplication application;
	private boolean doAdd;
	private int userId, position;
	private int appId;

	/**
	 * The position is not used in the request. It is handed back unchanged in setResult, so the
	 * listener can tell which list row the result belongs to.
	 */
	public AddRemoveFavouriteAppTask(IApplicationListener con, int appIdIn,
			int userIdIn, int positionIn, boolean addToFavs) {
		this.listener = con;
		this.position = positionIn;
		this.userId = userIdIn;
		this.appId = appIdIn;
		m1Service = new M1Service();
		this.doAdd = addToFavs;
		application = Utils.getApplication(listener.getContext());
		listener.showProgressBar();
	}

	@Override
	protected MenuItemsArrayDTO doInBackground(Context... arg0) {
		// With no connection the result is null, and onPostExecute treats that the same as a
		// server error.
		return Utils.isConnected(listener.getContext()) ? (doAdd ? m1Service
				.AddFavouriteApp(appId, userId, application) : m1Service
				.RemoveFavouriteApp(appId, userId, application)) : null;

	}

	@Override
	protected void onPostExecute(MenuItemsArrayDTO result) {
		MyLogger.Log("UploadNewArticle onPostExecute");
		// The bar is hidden before the context check, so it goes away even when the listener no
		// longer has a context.
		listener.hideProgressBar();

		if (listener.getContext() != null) {
			// Success needs both a non-null result and a null Error field. A result that carries
			// an Error still counts as a failure.
			if (result != null && result.Error == null) {
				Toast.makeText(
						listener.getContext(),
						listener.getContext().getString(
								R.string.done), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						listener.getContext(),
						listener.getContext().getString(
								R.string.error),
						Toast.LENGTH_SHORT).show();
			}

			// This runs on both success and failure, so the listener must accept a null result.
			listener.setResult(result, position);
		}
	}
}
