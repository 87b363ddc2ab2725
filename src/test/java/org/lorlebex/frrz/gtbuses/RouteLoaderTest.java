/*
 * Checks RouteLoader's output both directly and through the Loader listener path. The first test
 * calls loadInBackground on the test thread and checks each of the seven routes. It checks the
 * line count, points, width and colour of each route's lines, the stops with their icon and title,
 * and that the bounds equal the min and max of all line points. The second test checks that a stop
 * and restart delivers the same object again.
 */
package org.lorlebex.frrz.gtbuses;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.DoubleSummaryStatistics;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RouteLoaderTest {
    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loadsEveryRouteWithItsLinesStopsAndBounds() {
        Map<String, Pair<Pair<List<PolylineOptions>, List<MarkerOptions>>, Pair<LatLng, LatLng>>> routes =
                (Map) new RouteLoader(context).loadInBackground();
        // The arrays are parallel; each colour is also the stop icon's drawable name after an x
        // prefix.
        String[] tags = {"red", "blue", "green", "trolley", "emory", "night", "glc"};
        String[] colors = {"ff1100", "0000ff", "00cc66", "ffcc00", "cc33cc", "7849a8", "0ee5ee"};
        assertEquals(7, routes.size());
        for (int i = 0; i < tags.length; i++) {
            List<PolylineOptions> lines = routes.get(tags[i]).first.first;
            // trolley's fourth row starts a second segment
            assertEquals(tags[i].equals("trolley") ? 2 : 1, lines.size());
            // Only the first segment's point count is checked.
            assertEquals(3, lines.get(0).points.size());
            // These statistics gather points from every segment, so the trolley's second segment
            // counts toward the bounds too.
            DoubleSummaryStatistics lat = new DoubleSummaryStatistics(), lon = new DoubleSummaryStatistics();
            for (PolylineOptions line : lines) {
                assertEquals(8f, line.width, 0);
                // For example, ff1100 becomes #ff1100, which parseColor reads as an opaque colour.
                assertEquals(Color.parseColor("#" + colors[i]), line.color);
                line.points.forEach(point -> {
                    lat.accept(point.latitude);
                    lon.accept(point.longitude);
                });
            }
            List<MarkerOptions> stops = routes.get(tags[i]).first.second;
            assertEquals(2, stops.size());
            // equalsIgnoreCase, so casing isn't fixed, and only the first stop's title is checked.
            assertTrue(stops.get(0).title.equalsIgnoreCase(tags[i] + " South"));
            // getIdentifier gives 0 when no such drawable exists, and every icon would then have
            // to carry id 0.
            int icon = context.getResources().getIdentifier("x" + colors[i], "drawable", context.getPackageName());
            assertTrue(stops.stream().allMatch(stop -> stop.icon.resourceId == icon));
            Pair<LatLng, LatLng> bounds = routes.get(tags[i]).second;
            // Delta 0: the southwest corner must be exactly the minimum point values, and the
            // northeast corner exactly the maximum.
            assertArrayEquals(new double[]{lat.getMin(), lon.getMin(), lat.getMax(), lon.getMax()},
                    new double[]{bounds.first.latitude, bounds.first.longitude, bounds.second.latitude, bounds.second.longitude}, 0);
        }
    }

    @Test
    public void restartDeliversTheCachedRoutes() {
        RouteLoader loader = new RouteLoader(context);
        List<Object> delivered = new ArrayList<>();
        // Listener id 0; each delivery is recorded in order.
        loader.registerListener(0, (l, routes) -> delivered.add(routes));
        loader.startLoading();
        // The first load is asynchronous, so the test waits for it to be delivered.
        Launch.idleUntil(() -> !delivered.isEmpty());
        loader.stopLoading();
        // No idle follows this call, so the second delivery must happen at once and must be the
        // same object as the first.
        loader.startLoading();
        assertEquals(Arrays.asList(delivered.get(0), delivered.get(0)), delivered);
    }
}
