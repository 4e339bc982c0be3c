// Stand-in for Google Play services' CameraUpdate (play-services-maps); see MapView. A new target
// (or none, to keep the current one) and a zoom level.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition applyTo(CameraPosition current) {
        // Zoom stays unclamped; the library limits it to the map's zoom range.
        return new CameraPosition(target != null ? target : current.target, zoom);
    }
}
