// Stand-in for android-maps-utils' ClusterManager: puts its items on a GoogleMap stand-in through a renderer, grouped
// by a grid: items in the same 100-px cell of the world map at the camera's zoom form one cluster. It passes taps on a
// cluster's marker to its cluster click listener and the map's info window clicks on to its item listener.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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

	// The side of a grid cell, in pixels of the world map.
	private static final int GRID_SIZE = 100;

	private final GoogleMap map;
	private final MarkerManager markerManager;
	private final MarkerManager.Collection markers;
	private final MarkerManager.Collection clusterMarkers;
	private final List<T> items = new ArrayList<T>();
	private ClusterRenderer<T> renderer;
	private OnClusterItemInfoWindowClickListener<T> itemInfoWindowClickListener;
	private OnClusterClickListener<T> clusterClickListener;
	// The zoom the clusters shown were made for.
	private float clusteredZoom;

	public ClusterManager(Context context, GoogleMap map) {
		this.map = map;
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

	public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
		this.clusterClickListener = listener;
	}

	public void addItems(Collection<T> newItems) {
		items.addAll(newItems);
		cluster();
	}

	/**
	 * Groups the items by the grid cell their place falls in on a world map of 256 * 2^zoom pixels
	 * (Mercator) at the camera's zoom, and hands the clusters to the renderer.
	 */
	private void cluster() {
		clusteredZoom = map.getCameraPosition().zoom;
		double worldWidth = 256 * Math.pow(2, clusteredZoom);
		Map<String, GridCluster<T>> cells = new LinkedHashMap<String, GridCluster<T>>();
		for (T item : items) {
			LatLng position = item.getPosition();
			double x = (position.longitude / 360 + 0.5) * worldWidth;
			double sin = Math.sin(Math.toRadians(position.latitude));
			double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldWidth;
			String cell = (long) Math.floor(x / GRID_SIZE) + "," + (long) Math.floor(y / GRID_SIZE);
			GridCluster<T> cluster = cells.get(cell);
			if (cluster == null) {
				cluster = new GridCluster<T>();
				cells.put(cell, cluster);
			}
			cluster.items.add(item);
		}
		renderer.onClustersChanged(new ArrayList<Cluster<T>>(cells.values()));
	}

	/**
	 * A tap on a cluster's marker goes to the cluster click listener, whose answer says whether it
	 * consumed the tap. A tap on an item's marker is left to the map, which opens its info window.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		Cluster<T> cluster = renderer.getCluster(marker);
		return cluster != null && clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		T item = renderer.getClusterItem(marker);
		if (item != null && itemInfoWindowClickListener != null) {
			itemInfoWindowClickListener.onClusterItemInfoWindowClick(item);
		}
	}

	/**
	 * Clusters are made again only when the zoom changed: a pan leaves the grid as it was.
	 */
	@Override
	public void onCameraChange(CameraPosition position) {
		if (position.zoom != clusteredZoom) {
			cluster();
		}
	}

	/**
	 * The items of one grid cell; shown at their mean place.
	 */
	private static class GridCluster<T extends ClusterItem> implements Cluster<T> {

		private final List<T> items = new ArrayList<T>();

		@Override
		public LatLng getPosition() {
			double latitude = 0;
			double longitude = 0;
			for (T item : items) {
				latitude += item.getPosition().latitude;
				longitude += item.getPosition().longitude;
			}
			return new LatLng(latitude / items.size(), longitude / items.size());
		}

		@Override
		public Collection<T> getItems() {
			return items;
		}

		@Override
		public int getSize() {
			return items.size();
		}
	}
}
