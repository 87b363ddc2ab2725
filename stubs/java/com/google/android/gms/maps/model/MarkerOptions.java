// Stand-in for Google Maps' MarkerOptions: position, title, icon, j (set on stops).
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    /**
     * Public fields here; Google Maps sets these through builder methods.
     */
    public LatLng position;
    public String title;
    public BitmapDescriptor icon;
    public boolean j;

    public MarkerOptions b() {
        return this;
    }
}
