package hr.obdedor.mobileonebaku.tasks;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;

import hr.obdedor.mobileonebaku.global.MyAsyncTask;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IGmapLocationListener;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Turns a LatLng into a place name with the platform Geocoder and passes it to the map listener.
 * With no geocoder, no match or a failed lookup, the listener is not called.
 */
public class GetLocationNameTask extends MyAsyncTask<Context, Object, String> {
	private IGmapLocationListener listener;
	private LatLng position;

	public GetLocationNameTask(IGmapLocationListener activity, LatLng position) {
		this.position = position;
		listener = activity;
	}

	@Override
	protected String doInBackground(Context... params) {
		Geocoder myLocation = new Geocoder(listener.getContext().getApplicationContext(), Locale.getDefault());
		try {
			if (Geocoder.isPresent()) {
				// At most one match is requested, and its first address line is the name.
				List<Address> addresses = myLocation.getFromLocation(position.latitude, position.longitude, 1);
				if (addresses != null && addresses.size() > 0) {
					return addresses.get(0).getAddressLine(0);
				}
			}
		} catch (IOException e) {
			MyLogger.Log(e);
		}
		return null;
	}

	@Override
	public void onPostExecute(String result) {
		if (result != null)
			listener.setLocationName(result);
	}
}
