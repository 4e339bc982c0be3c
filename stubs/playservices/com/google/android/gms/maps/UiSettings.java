// Stand-in for Google Play services' UiSettings (play-services-maps); see MapView.
package com.google.android.gms.maps;

public class UiSettings {
    private boolean zoomControlsEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        // Only stored; no zoom buttons appear, unlike on the library's map.
        zoomControlsEnabled = enabled;
    }
}
