/*
 * Returns the device's last stored GPS fix as a map coordinate, or null when none is stored.
 * getMyLocation also registers this object for GPS updates every 2 seconds with no distance
 * threshold, but the listener callbacks are empty, so the result comes only from the stored fix.
 */
package net.obrilin.cardispo.v2;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;

public class CardispoLocationManager implements LocationListener {

    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute



    public LatLng getMyLocation(Activity mapActivity) {

        Location location = null;

        LocationManager locationManager = (LocationManager) mapActivity.getSystemService(Context.LOCATION_SERVICE);
        // Needs location permission, or the platform throws a SecurityException, and a Looper on
        // the calling thread, which the main thread has when MyMapTask calls this from
        // onPreExecute.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                2000,
                0 , this);

        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        if ( location == null ) {
            return null;
        }

        double myLat = location.getLatitude();
        double myLng = location.getLongitude();

        LatLng myCoordinates = new LatLng(myLat, myLng);
        return myCoordinates;
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
