// Stand-in for Google Play services' BitmapDescriptor (play-services-maps); see maps.MapView. A
// drawable resource or, for the default pin, a hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;
    final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }
}
