// Stand-in for Google Maps (play-services-maps), which hands over no map without the Google Play
// services app: the callback that MapFragment.getMapAsync hands the map to.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
