// Stand-in for Google Play services' Circle (play-services-maps); see maps.MapView. The map keeps
// the circle's options; the app uses nothing of the circle itself.
package com.google.android.gms.maps.model;

public final class Circle {
}
