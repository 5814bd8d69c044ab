// Stand-in for Google Play services maps' Polyline: a line on the GoogleMap stand-in, holding its points.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

	private final List<LatLng> points;

	public Polyline(PolylineOptions options) {
		this.points = new ArrayList<LatLng>(options.points);
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
