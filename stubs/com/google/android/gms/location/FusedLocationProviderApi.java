// Stand-in for Google Play services' FusedLocationProviderApi (no Play services here): hands on to the platform
// LocationManager of the client's context, over all its providers.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class FusedLocationProviderApi {

	private final Map<LocationListener, android.location.LocationListener> platformListeners = new HashMap<LocationListener, android.location.LocationListener>();

	FusedLocationProviderApi() {
	}

	/**
	 * The newest last known location of any provider; null when there is none or the app may not
	 * read the location.
	 */
	public Location getLastLocation(GoogleApiClient client) {
		LocationManager manager = locationManager(client);
		Location newest = null;
		try {
			for (String provider : manager.getAllProviders()) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (newest == null || location.getTime() > newest.getTime())) {
					newest = location;
				}
			}
		} catch (SecurityException e) {
			return null;
		}
		return newest;
	}

	/**
	 * Every active provider's fixes go to the listener on the main looper; the request's interval is
	 * the least time between them. The passive provider is left out, as it only repeats the others.
	 */
	public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
		LocationManager manager = locationManager(client);
		android.location.LocationListener platformListener = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}
		};
		platformListeners.put(listener, platformListener);
		for (String provider : manager.getAllProviders()) {
			if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
				continue;
			}
			manager.requestLocationUpdates(provider, request.interval, 0, platformListener, Looper.getMainLooper());
		}
	}

	/**
	 * The listener hears no more fixes.
	 */
	public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
		android.location.LocationListener platformListener = platformListeners.remove(listener);
		if (platformListener != null) {
			locationManager(client).removeUpdates(platformListener);
		}
	}

	private static LocationManager locationManager(GoogleApiClient client) {
		return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
	}
}
