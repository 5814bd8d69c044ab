/*
 * Float latitude and longitude; getLatLng widens them into a map LatLng.
 */
package hr.obdedor.mobileonebaku.dto;

import com.google.android.gms.maps.model.LatLng;

public class LatLngDTO {

	public float lat;
	public float lng;
	
	public LatLng getLatLng() {
		return new LatLng(lat, lng);
	}
}
