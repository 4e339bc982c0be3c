// Stand-in for Google Play services' Marker (play-services-maps); see maps.MapView. It keeps its
// options and tag; the map it belongs to removes it and builds its info window.
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    final MarkerOptions options;
    private Object tag;
    View infoWindow;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return options.title;
    }

    public void remove() {
        map.removeMarker(this);
    }

    public void showInfoWindow() {
        // Only keeps the adapter's view; the library draws the window on the map.
        infoWindow = map.infoWindowOf(this);
    }
}
