/*
 * Loads every bus route from the bundled database on a background thread into a map keyed by route
 * tag. Each value pairs the route's polylines and stop markers with its bounding box. The two
 * builders turn per-route cursors into map options. The loader callbacks cache the last result, so
 * a restarted loader hands it back without querying again.
 */
package org.lorlebex.frrz.gtbuses;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.util.Pair;

import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class RouteLoader extends AsyncTaskLoader {
    /**
     * The last loaded route map; null until a load is delivered and again after a reset.
     */
    private Map cachedResult;

    public RouteLoader(Context context) {
        super(context);
    }

    /**
     * Reads rows of lat, lon and a marker column, then closes the cursor; it needs at least one
     * row. For example, third columns x, null, y, null give two polylines of two points each.
     */
    private static List<PolylineOptions> buildRoutePolylines(Cursor cursor, String color) {

        List<PolylineOptions> polylines = new ArrayList<>();
        // Starts at -1 so that the first row, which must start a segment, becomes index 0.
        int segment = -1;

        cursor.moveToFirst();
        do {
            // a non-null third column starts a new polyline segment
            if (!cursor.isNull(2)) {
                segment++;
                polylines.add(segment, new PolylineOptions());
                polylines.get(segment).width = 8.0F;

                // color is a six-digit hex string without the leading #, which parseColor
                // requires.
                polylines.get(segment).color = Color.parseColor("#" + color);
            }

            polylines.get(segment).points.add(new LatLng(cursor.getDouble(0), cursor.getDouble(1)));

        } while (cursor.moveToNext());
        cursor.close();
        return polylines;
    }

    /**
     * Picks a stop icon from the route's color string, then builds one marker per row of lat, lon
     * and title. It needs at least one row and closes the cursor.
     */
    private static List<MarkerOptions> buildStopMarkers(Cursor cursor, String color) {
        Integer iconResource = null;

        switch (color) {
            case "ff1100":
                iconResource = R.drawable.xff1100;
                break;
            case "0000ff" :
                iconResource = R.drawable.x0000ff;
                break;
            case "00cc66" :
                iconResource = R.drawable.x00cc66;
                break;
            case "ffcc00" :
                iconResource = R.drawable.xffcc00;
                break;
            case "cc33cc":
                iconResource = R.drawable.xcc33cc;
                break;
            case "7849a8" :
                iconResource = R.drawable.x7849a8;
                break;
            case "0ee5ee" :
                iconResource = R.drawable.x0ee5ee;
                break;
        }
        // The color must match one of the seven cases above for iconResource to hold a value here.
        int iconResourceInt = iconResource;


        List<MarkerOptions> markers = new ArrayList<>();

        cursor.moveToFirst();

        do {
            MarkerOptions stopOptions = new MarkerOptions();
            stopOptions.position = new LatLng(cursor.getDouble(0), cursor.getDouble(1));
            stopOptions.title = cursor.getString(2);
            stopOptions.j = true;
            stopOptions.icon = BitmapDescriptorFactory.fromResource(iconResourceInt);
            markers.add(stopOptions.b());

        } while (cursor.moveToNext()); // while there are more results
        cursor.close();

        return markers;

    }

    /**
     * Results are dropped after a reset; otherwise they are cached, and forwarded only while the
     * loader is started.
     */
    private void deliverResultIfActive(Map result) {
        if (isReset()) {
            return;
        }
        this.cachedResult = result;
        if (isStarted()) {
            super.deliverResult(result);
        }
    }

    @Override
    public final void deliverResult(Object result) {
        // The cast holds because loadInBackground returns the route map.
        deliverResultIfActive((Map) result);
    }

    @Override
    public final Object loadInBackground() {
        // Each entry maps a tag to Pair(Pair(polylines, stops), Pair(corner at latMin/lonMin,
        // corner at latMax/lonMax)).
        Map routes = new HashMap<>();

        // Query DB, get a cursor
        BusDatabase busDatabase = new BusDatabase(getContext());
        Cursor routeCursor, stopCursor,
                busCursor = busDatabase.queryTable("buses", new String[]{"tag", "color", "latMin", "lonMin", "latMax", "lonMax"});
        busCursor.moveToFirst();
        do {
            String tag = busCursor.getString(0);
            // Each route has its own tables named from its tag; for example, tag red reads
            // redRoute and redStop.
            routeCursor = busDatabase.queryTable(tag + "Route", new String[]{"lat", "lon", "llun"});
            stopCursor = busDatabase.queryTable(tag + "Stop", new String[]{"lat", "lon", "title"});
            List<PolylineOptions> polylines = buildRoutePolylines(routeCursor, busCursor.getString(1));
            List<MarkerOptions> stops = buildStopMarkers(stopCursor, busCursor.getString(1));
            MapsInitializer.initialize(getContext());
            Pair bounds = Pair.create(new LatLng(busCursor.getDouble(2), busCursor.getDouble(3)), new LatLng(busCursor.getDouble(4), busCursor.getDouble(5)));
            routes.put(tag, Pair.create(Pair.create(polylines, stops), bounds));
        } while (busCursor.moveToNext());
        routeCursor.close();
        stopCursor.close();
        busCursor.close();
        busDatabase.close();

        return routes;
    }

    @Override
    protected final void onReset() {
        // A reset cancels any running load and drops the cache, so the next start reloads from the
        // database.
        onStopLoading();
        if (this.cachedResult != null) {
            this.cachedResult = null;
        }
    }

    @Override
    protected final void onStartLoading() {
        // A cached map is handed back at once; a new load is forced only when content changed or
        // nothing is cached yet.
        if (this.cachedResult != null) {
            deliverResultIfActive(this.cachedResult);
        }
        if (takeContentChanged() || this.cachedResult == null) {
            forceLoad();
        }
    }

    @Override
    protected final void onStopLoading() {
        cancelLoad();
    }
}
