// Stand-in for Google Play services' OnMapReadyCallback (play-services-maps); see MapView.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
