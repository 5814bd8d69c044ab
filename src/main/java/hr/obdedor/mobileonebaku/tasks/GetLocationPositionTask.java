/*
 * Geocodes a place name into a LatLng and hands it to an IGmapLocationListener. onPreExecute opens
 * a ProgressDialog that onPostExecute dismisses, so the two rely on running in that order on the
 * same task. doInBackground asks the platform Geocoder for at most one match and takes the first.
 * A missing geocoder, an empty result or an IOException all yield null, which shows a toast
 * instead of calling the listener.
 */
package hr.obdedor.mobileonebaku.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.global.MyAsyncTask;
import hr.obdedor.mobileonebaku.interfaces.IGmapLocationListener;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GetLocationPositionTask extends MyAsyncTask<Context, Object, LatLng> {
	private ProgressDialog progressDialog;
	private IGmapLocationListener listener;
	private String locationName;

	public GetLocationPositionTask(IGmapLocationListener activity, String locationName) {
		this.locationName = locationName;
		listener = activity;
	}

	@Override
	public void onPreExecute() {
		progressDialog = new ProgressDialog(listener.getContext());
		progressDialog.setMessage(listener.getContext().getString(R.string.loading));
		progressDialog.show();
	}

	@Override
	protected LatLng doInBackground(Context... params) {
		// Locale.getDefault() makes the lookup use the device's current locale.
		Geocoder myLocation = new Geocoder(listener.getContext().getApplicationContext(), Locale.getDefault());
		try {
			if (Geocoder.isPresent()) {
				List<Address> addresses = myLocation.getFromLocationName(locationName, 1);
				// maxResults is 1, so the list holds either zero or one address.
				if (addresses.size() > 0) {
					Address address = addresses.get(0);
					return new LatLng(address.getLatitude(), address.getLongitude());
				}
			}
		} catch (IOException e) {
			// The IOException is only printed; the method then falls through to return null, just
			// as in the no-match case.
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onPostExecute(LatLng result) {
		progressDialog.dismiss();
		if (result != null)
			listener.setLocationLatLng(result);
		else
			Utils.showToast2("No route found", listener.getContext());
	}

}
