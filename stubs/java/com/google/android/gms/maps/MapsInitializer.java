// Stand-in for Google Maps' MapsInitializer: there is no map service to initialise here.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    /**
     * Empty here; Google Maps' version initialises the maps API.
     */
    public static void initialize(Context context) {
    }
}
