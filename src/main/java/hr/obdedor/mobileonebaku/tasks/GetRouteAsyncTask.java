/*
 * Fetches a route between two LatLng points with a travel mode through GoogleMapService and passes
 * the RouteDTO to an IGmapRouteListener. A ProgressDialog opened in onPreExecute is dismissed in
 * onPostExecute. The routeError field carries any exception from doInBackground over to
 * onPostExecute. When the result is null, onPostExecute uses that field to choose between a retry
 * toast and a no-route toast.
 */
package hr.obdedor.mobileonebaku.tasks;

import android.app.ProgressDialog;
import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.dto.RouteDTO;
import hr.obdedor.mobileonebaku.global.MyAsyncTask;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IGmapRouteListener;
import hr.obdedor.mobileonebaku.services.GoogleMapService;
import hr.obdedor.mobileonebaku.utils.Utils;

public class GetRouteAsyncTask extends MyAsyncTask<Context, Object, RouteDTO> {
	private ProgressDialog progressDialog;
	private LatLng startLocation;
	private LatLng endLocation;
	private String routeMode;
	/**
	 * Set only in the catch block; it stays null when getRoute returns normally, even if getRoute
	 * returns null.
	 */
	private Exception routeError;

	private IGmapRouteListener listener;


	public GetRouteAsyncTask(IGmapRouteListener activity, LatLng start, LatLng end, String mode) {
		this.startLocation = start;
		this.endLocation = end;
		this.routeMode = mode;
		listener = activity;
	}

	@Override
	public void onPreExecute() {
		progressDialog = new ProgressDialog(listener.getContext());
		progressDialog.setMessage("Calculating directions");
		progressDialog.show();

	}

	@Override
	protected RouteDTO doInBackground(Context... params) {
		RouteDTO dto = null;
		// Any exception from the service is logged and kept, leaves dto null, and is reported
		// to the user separately from an empty result.
		try {
			GoogleMapService md = new GoogleMapService();
			dto = md.getRoute(startLocation, endLocation, routeMode);
		} catch (Exception e) {
			MyLogger.Log(e);
			routeError = e;
		}
		return dto;
	}

	@Override
	public void onPostExecute(RouteDTO result) {
		progressDialog.dismiss();
		// There are three outcomes: a route goes to the listener, a thrown exception gives the
		// fail-and-try-again text, and a null result with no exception gives "No route found".
		if (result != null)
			listener.routeFetched(result);
		else if (routeError != null)
			Utils.showToast2(listener.getContext().getString(R.string.fail_try_again), listener.getContext());
		else
			Utils.showToast2("No route found", listener.getContext());
	}
}
