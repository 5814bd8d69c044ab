// Stand-in for Google Play services maps' Marker: a marker on the GoogleMap stand-in, holding its options' values.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {

	private final Collection<Marker> owner;
	private LatLng position;
	private final String title;
	private final String snippet;
	private final boolean draggable;

	/**
	 * Made by the map, which passes the collection the marker is kept in; remove() takes it out.
	 * A position is required, as on a real map.
	 */
	public Marker(MarkerOptions options, Collection<Marker> owner) {
		if (options.position == null) {
			throw new IllegalArgumentException("no position");
		}
		this.owner = owner;
		this.position = options.position;
		this.title = options.title;
		this.snippet = options.snippet;
		this.draggable = options.draggable;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public boolean isDraggable() {
		return draggable;
	}

	public void remove() {
		owner.remove(this);
	}
}
