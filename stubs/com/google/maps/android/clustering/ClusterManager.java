// Stand-in for android-maps-utils' ClusterManager: puts its items on a GoogleMap stand-in through a renderer, each
// item in a cluster of its own (a marker per item), and passes the map's info window clicks on to its listener.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.view.ClusterRenderer;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnMarkerClickListener,
		GoogleMap.OnCameraChangeListener, GoogleMap.OnInfoWindowClickListener {

	public interface OnClusterClickListener<T extends ClusterItem> {
		boolean onClusterClick(Cluster<T> cluster);
	}

	public interface OnClusterItemClickListener<T extends ClusterItem> {
		boolean onClusterItemClick(T item);
	}

	public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
		void onClusterItemInfoWindowClick(T item);
	}

	private final MarkerManager markerManager;
	private final MarkerManager.Collection markers;
	private final MarkerManager.Collection clusterMarkers;
	private final List<T> items = new ArrayList<T>();
	private ClusterRenderer<T> renderer;
	private OnClusterItemInfoWindowClickListener<T> itemInfoWindowClickListener;

	public ClusterManager(Context context, GoogleMap map) {
		markerManager = new MarkerManager(map);
		markers = markerManager.newCollection();
		clusterMarkers = markerManager.newCollection();
		renderer = new DefaultClusterRenderer<T>(context, map, this);
	}

	public MarkerManager getMarkerManager() {
		return markerManager;
	}

	public MarkerManager.Collection getMarkerCollection() {
		return markers;
	}

	public MarkerManager.Collection getClusterMarkerCollection() {
		return clusterMarkers;
	}

	public void setRenderer(ClusterRenderer<T> renderer) {
		this.renderer = renderer;
		cluster();
	}

	public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener<T> listener) {
		this.itemInfoWindowClickListener = listener;
	}

	public void addItems(Collection<T> newItems) {
		items.addAll(newItems);
		cluster();
	}

	private void cluster() {
		List<Cluster<T>> clusters = new ArrayList<Cluster<T>>();
		for (final T item : items) {
			clusters.add(new Cluster<T>() {
				@Override
				public LatLng getPosition() {
					return item.getPosition();
				}

				@Override
				public Collection<T> getItems() {
					return Collections.singletonList(item);
				}

				@Override
				public int getSize() {
					return 1;
				}
			});
		}
		renderer.onClustersChanged(clusters);
	}

	/**
	 * Leaves the tap to the map, which opens the marker's info window.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		T item = renderer.getClusterItem(marker);
		if (item != null && itemInfoWindowClickListener != null) {
			itemInfoWindowClickListener.onClusterItemInfoWindowClick(item);
		}
	}

	/**
	 * Clusters don't depend on the zoom here, so a camera move changes nothing.
	 */
	@Override
	public void onCameraChange(CameraPosition position) {
	}
}
