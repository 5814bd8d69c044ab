// Stand-in for android-maps-utils' MarkerManager: groups the markers of a GoogleMap stand-in into collections, each
// with its own info window adapter.
package com.google.maps.android;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MarkerManager implements GoogleMap.InfoWindowAdapter {

	private final GoogleMap map;
	private final List<Collection> collections = new ArrayList<Collection>();

	public MarkerManager(GoogleMap map) {
		this.map = map;
	}

	public Collection newCollection() {
		Collection collection = new Collection();
		collections.add(collection);
		return collection;
	}

	/**
	 * Asks the adapter of the marker's collection; null (the map's default) if it has none.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		Collection collection = collectionOf(marker);
		return collection != null && collection.infoWindowAdapter != null ? collection.infoWindowAdapter.getInfoWindow(marker) : null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		Collection collection = collectionOf(marker);
		return collection != null && collection.infoWindowAdapter != null ? collection.infoWindowAdapter.getInfoContents(marker) : null;
	}

	private Collection collectionOf(Marker marker) {
		for (Collection collection : collections) {
			if (collection.markers.contains(marker)) {
				return collection;
			}
		}
		return null;
	}

	public class Collection {

		private final List<Marker> markers = new ArrayList<Marker>();
		private GoogleMap.InfoWindowAdapter infoWindowAdapter;

		public Marker addMarker(MarkerOptions options) {
			Marker marker = map.addMarker(options);
			markers.add(marker);
			return marker;
		}

		/**
		 * Takes this collection's markers off the map.
		 */
		public void clear() {
			for (Marker marker : markers) {
				marker.remove();
			}
			markers.clear();
		}

		public java.util.Collection<Marker> getMarkers() {
			return Collections.unmodifiableList(markers);
		}

		public void setOnInfoWindowAdapter(GoogleMap.InfoWindowAdapter adapter) {
			this.infoWindowAdapter = adapter;
		}
	}
}
