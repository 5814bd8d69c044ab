// Stand-in for Google Play services maps' MapFragment (no map renderer here): a platform fragment whose view is a
// plain map area with a GoogleMap stand-in, ready right after onCreateView.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {

	// The key under which the options travel in the fragment arguments.
	private static final String MAP_OPTIONS = "MapOptions";

	private GoogleMap map;

	public MapFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(inflater.getContext());
		view.setBackgroundColor(0xFFE5E3DF);
		GoogleMapOptions options = getArguments() != null ? (GoogleMapOptions) getArguments().getParcelable(MAP_OPTIONS) : null;
		map = new GoogleMap(view, options);
		return view;
	}

	/**
	 * The map of the current view; null before onCreateView.
	 */
	public GoogleMap getMap() {
		return map;
	}
}
