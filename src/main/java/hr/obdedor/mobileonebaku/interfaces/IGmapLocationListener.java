/*
 * Callbacks receiving a map location both as a name and as Google Maps LatLng coordinates, plus a
 * Context.
 */
package hr.obdedor.mobileonebaku.interfaces;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

public interface IGmapLocationListener {

    public void setLocationName(String locationName);
    public void setLocationLatLng(LatLng latLng);

    public Context getContext();
}
