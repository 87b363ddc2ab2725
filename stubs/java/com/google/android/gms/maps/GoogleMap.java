// Stand-in for Google Maps' GoogleMap: draws nothing, keeps what it shows for the start and tests.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public final List<PolylineOptions> polylines = new ArrayList<>();
    public final List<MarkerOptions> markers = new ArrayList<>();
    public LatLngBounds camera;

    public void clear() {
        polylines.clear();
        markers.clear();
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    /**
     * Returns nothing, while Google Maps' addMarker returns the Marker it adds.
     */
    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public void moveCamera(LatLngBounds bounds) {
        camera = bounds;
    }
}
