// Stand-in for android-maps-utils' ClusterRenderer: shows a ClusterManager's clusters as markers.
package com.google.maps.android.clustering.view;

import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.Collection;

public interface ClusterRenderer<T extends ClusterItem> {

	/**
	 * Replaces the markers shown with those of the given clusters.
	 */
	void onClustersChanged(Collection<Cluster<T>> clusters);

	/**
	 * The item a marker shows, or null for a cluster's marker.
	 */
	T getClusterItem(Marker marker);

	/**
	 * The cluster a cluster's marker shows, or null for an item's marker.
	 */
	Cluster<T> getCluster(Marker marker);
}
