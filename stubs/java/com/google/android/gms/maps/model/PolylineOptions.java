// Stand-in for Google Maps' PolylineOptions: points, width and colour.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    public final List<LatLng> points = new ArrayList<>();
    /**
     * These default to 0 here; Google Maps defaults to width 10 and opaque black.
     */
    public float width;
    public int color;
}
