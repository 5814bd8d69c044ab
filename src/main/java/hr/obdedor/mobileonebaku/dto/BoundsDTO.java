/*
 * Map bounds given by two corner points, convertible to a LatLngBounds.
 */
package hr.obdedor.mobileonebaku.dto;

import com.google.android.gms.maps.model.LatLngBounds;

public class BoundsDTO {

	public LatLngDTO northeast;
	public LatLngDTO southwest;
	
	public LatLngBounds getLatLngBounds() {
		// Southwest goes first, as LatLngBounds expects; a null corner throws
		// NullPointerException.
		LatLngBounds bounds = new LatLngBounds(
				southwest.getLatLng(), northeast.getLatLng());
		
		return bounds;
	}
	
}
