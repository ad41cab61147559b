// Stand-in for Google Maps (play-services-maps): a map that draws nothing and keeps the camera
// target and the markers it is given, so that a run can read them back.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    private LatLng cameraTarget;

    GoogleMap() {
    }

    /** No location layer is drawn. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void animateCamera(CameraUpdate update) {
        cameraTarget = update.target;
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }
}
