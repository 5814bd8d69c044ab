/*
 * Tracks the device's latest position through the Google Play services fused location provider.
 * The constructor builds and connects a GoogleApiClient with this object as its connection and
 * failure callback and prepares a high-accuracy request. onConnected registers for updates and
 * seeds the position from the last known fix, and each update refreshes it. getCurrentLocation
 * exposes the position, and disconnect stops the updates and closes the client.
 */
package hr.obdedor.mobileonebaku.utils;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

public class MyLocationListener implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    
    /**
     * Null until a first fix arrives; a lookup that fails or returns null leaves the previous
     * value.
     */
    private LatLng currentLocation;
    GoogleApiClient locationClient;
    private LocationRequest locationRequest;

    public MyLocationListener(Context con) {
        locationClient = new GoogleApiClient.Builder(con)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        locationClient.connect();

        // The request is filled in after connect() starts, and onConnected reads it, so it must be
        // complete before that callback runs.
        locationRequest = LocationRequest.create();        
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Asks for a fix about every 10 s but accepts fixes as often as every 2 s.
        locationRequest.setInterval(10000);        
        locationRequest.setFastestInterval(2000);
    }

    @Override
    public void onConnectionFailed(ConnectionResult arg0) {
    }

    @Override
    public void onConnected(Bundle arg0) {
        if (locationClient != null){
            try {               
                // Registers before reading the last location, so if the last fix is null the first
                // update still sets the position later.
                LocationServices.FusedLocationApi.requestLocationUpdates(locationClient, locationRequest, this);

                Location loc = LocationServices.FusedLocationApi.getLastLocation(locationClient);

                if (loc != null) {
                    setCurrentLocation(new LatLng(loc.getLatitude(), loc.getLongitude()));
                }
            } catch (Exception e) {
                // location updates unavailable; keep the previous location
            }
        }
    }

    @Override
    public void onConnectionSuspended(int arg0) {
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            // Reads the client's last location rather than the location argument passed in.
            Location loc = LocationServices.FusedLocationApi.getLastLocation(locationClient);
            if (loc != null) {
                setCurrentLocation(new LatLng(loc.getLatitude(), loc.getLongitude()));
            }
        } catch (Exception e) {
            // last location unavailable; keep the previous location
        }
    }

    /**
     * Stops the updates and ends the client's connection, for a listener that is replaced.
     */
    public void disconnect() {
        // Updates can only be removed from a connected client, while disconnect is called either
        // way.
        if (locationClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(locationClient, this);
        }
        locationClient.disconnect();
    }

    public LatLng getCurrentLocation() {
        return currentLocation;
    }

    public void setCurrentLocation(LatLng currentLocation) {
        this.currentLocation = currentLocation;
    }

}
