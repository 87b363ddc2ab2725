// Stand-in for Google Maps' CameraUpdateFactory: a camera update here is just the bounds shown.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    /**
     * The padding is ignored and the bounds come back as they are; Google Maps returns a
     * CameraUpdate.
     */
    public static LatLngBounds newLatLngBounds(LatLngBounds bounds, int padding) {
        return bounds;
    }
}
