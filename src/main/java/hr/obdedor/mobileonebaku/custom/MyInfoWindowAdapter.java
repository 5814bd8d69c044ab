/*
 * Builds a custom Google Maps info window from a marker: the title is split on '|' into a heading
 * and a description, and the snippet fills the location line.
 */
package hr.obdedor.mobileonebaku.custom;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import hr.obdedor.mobileonebaku.R;

public class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

	private Activity act;

	public MyInfoWindowAdapter(Activity con){
		this.act = con;	
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Returning null here lets the map fall back to its default contents whenever
		// getInfoWindow also returns null.
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) 
	{
		View v = act.getLayoutInflater().inflate(R.layout.map_poi_window, null);

		// A marker without a title gets null, so the map uses its default window.
		if (marker.getTitle() == null){
			v = null;
		}
		else{
			TextView tvTitle = (TextView) v.findViewById(R.id.poiTitle);
			TextView tvDescription = (TextView) v.findViewById(R.id.poiDescription);
			TextView tvLocation = (TextView) v.findViewById(R.id.poiLocation);		

			// The bar is escaped because split takes a regex. For example, "Court 1|Near entrance"
			// gives the heading "Court 1" and the description "Near entrance"; text after a second
			// bar is ignored.
			String[] titleArray = marker.getTitle().split("\\|");

			if (titleArray != null && titleArray.length > 0){
				tvTitle.setText(titleArray[0]);
			}

			tvLocation.setText(marker.getSnippet());

			if (titleArray != null && titleArray.length > 1){
				tvDescription.setText(titleArray[1]);
			}


		}
		return v;
	}
}
