// Stand-in for android-maps-utils' DefaultClusterRenderer: one marker per cluster that should be shown as a cluster,
// else one marker per item, in the ClusterManager's marker collections on the GoogleMap stand-in.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DefaultClusterRenderer<T extends ClusterItem> implements ClusterRenderer<T> {

	private final ClusterManager<T> clusterManager;
	private final Map<Marker, T> markerItems = new HashMap<Marker, T>();
	private final Map<Marker, Cluster<T>> markerClusters = new HashMap<Marker, Cluster<T>>();

	public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
		this.clusterManager = clusterManager;
	}

	@Override
	public void onClustersChanged(Collection<Cluster<T>> clusters) {
		clusterManager.getMarkerCollection().clear();
		clusterManager.getClusterMarkerCollection().clear();
		markerItems.clear();
		markerClusters.clear();
		for (Cluster<T> cluster : clusters) {
			if (shouldRenderAsCluster(cluster)) {
				markerClusters.put(clusterManager.getClusterMarkerCollection().addMarker(new MarkerOptions().position(cluster.getPosition())), cluster);
			} else {
				for (T item : cluster.getItems()) {
					MarkerOptions markerOptions = new MarkerOptions().position(item.getPosition());
					onBeforeClusterItemRendered(item, markerOptions);
					markerItems.put(clusterManager.getMarkerCollection().addMarker(markerOptions), item);
				}
			}
		}
	}

	@Override
	public T getClusterItem(Marker marker) {
		return markerItems.get(marker);
	}

	@Override
	public Cluster<T> getCluster(Marker marker) {
		return markerClusters.get(marker);
	}

	/**
	 * Called with the options of an item's marker before it is added; subclasses set its looks.
	 */
	protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
	}

	protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
		return cluster.getSize() > 1;
	}
}
