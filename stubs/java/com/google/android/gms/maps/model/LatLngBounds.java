// Stand-in for Google Maps' LatLngBounds (the map service can't run here).
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest, northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        // Google Maps rejects a southwest corner north of northeast; this doesn't.
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
