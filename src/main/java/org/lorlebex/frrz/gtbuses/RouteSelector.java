/*
 * Holds state that the UI and polling both touch. buses is static and concurrent, so
 * setMarkerOptions can store a route's parsed vehicles from any thread. selectedRoutes is
 * copy-on-write, so it can be iterated while the menu edits it. updateMarkers rebuilds the map
 * from scratch out of routes, selectedRoutes and buses.
 */
package org.lorlebex.frrz.gtbuses;

import android.util.Pair;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The routes that RouteLoader delivers, the tags selected in the menu (read by the polling threads
 * too) and each route's buses; draws the selected routes on the map.
 */
final class RouteSelector {
    /**
     * Static, so it outlives the activity, and MainActivityTest clears it before each test; a tag
     * with no entry simply has no buses drawn.
     */
    static final Map<String, List<MarkerOptions>> buses = new ConcurrentHashMap<>();
    final List<String> selectedRoutes = new CopyOnWriteArrayList<>();
    /**
     * Per tag: ((polylines, stop markers), (southwest, northeast)), the pair that updateMarkers
     * turns into LatLngBounds.
     */
    Map<String, Pair<Pair<List<PolylineOptions>, List<MarkerOptions>>, Pair<LatLng, LatLng>>> routes = new HashMap<>();
    final GoogleMap map;

    RouteSelector(final GoogleMap map) {
        this.map = map;
    }

    /**
     * Parsing happens before put, so if it throws, the route's previous bus list stays in place.
     */
    static void setMarkerOptions(final String tag, final String contents) throws Exception {
        buses.put(tag, VehicleParser.parseVehicles(contents));
    }

    /**
     * Redraws the selected routes; with moveCamera, the camera moves to the bounds of the route
     * selected last.
     */
    final void updateMarkers(final boolean moveCamera) {
        // Clearing first removes unselected routes and stale buses; everything is then added
        // again.
        this.map.clear();
        for (String tag : this.selectedRoutes) {
            // Precondition: every selected tag is a key of routes, otherwise this line throws
            // NullPointerException.
            Pair<List<PolylineOptions>, List<MarkerOptions>> route = this.routes.get(tag).first;
            for (PolylineOptions polyline : route.first) {
                this.map.addPolyline(polyline);
            }
            for (MarkerOptions stop : route.second) {
                this.map.addMarker(stop);
            }
            List<MarkerOptions> routeBuses = buses.get(tag);
            if (routeBuses != null) {
                for (MarkerOptions bus : routeBuses) {
                    this.map.addMarker(bus);
                }
            }
        }
        if (moveCamera && !this.selectedRoutes.isEmpty()) {
            Pair<LatLng, LatLng> bounds = this.routes.get(this.selectedRoutes.get(this.selectedRoutes.size() - 1)).second;
            // The second argument, 50, is the padding passed to the camera update.
            this.map.moveCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds(bounds.first, bounds.second), 50));
        }
    }
}
