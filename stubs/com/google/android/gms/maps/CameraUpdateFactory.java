// Stand-in for Google Play services maps' CameraUpdateFactory: makes the camera moves the code asks for.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	public static CameraUpdate newLatLng(LatLng target) {
		return new CameraUpdate(target);
	}

	/**
	 * Centres the camera on the bounds and keeps the zoom. The stand-in has no map size to fit to,
	 * so it works before layout too, and the padding is not used.
	 */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		return new CameraUpdate(bounds.getCenter());
	}
}
