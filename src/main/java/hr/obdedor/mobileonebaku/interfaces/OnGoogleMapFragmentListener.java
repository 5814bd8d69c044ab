/*
 * Callback receiving a GoogleMap instance once it is ready.
 */
package hr.obdedor.mobileonebaku.interfaces;

import com.google.android.gms.maps.GoogleMap;

public interface OnGoogleMapFragmentListener {

    public abstract void onMapReady(GoogleMap gMap);
}
