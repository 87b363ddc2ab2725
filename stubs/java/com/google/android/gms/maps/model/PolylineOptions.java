// Stand-in for Google Maps' PolylineOptions: points b, width c_2, colour d.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    public final List<LatLng> b = new ArrayList<>();
    public float c_2;
    public int d;
}
