// Stand-in for Google Maps' MarkerOptions: position b, title c_2, icon e, j (set on stops).
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    public LatLng b;
    public String c_2;
    public BitmapDescriptor e;
    public boolean j;

    public MarkerOptions b() {
        return this;
    }
}
