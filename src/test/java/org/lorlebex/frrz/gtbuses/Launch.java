/*
 * Drives the app end to end under Robolectric. startFeed serves stubs/vehicles.csv on a loopback
 * port and points the feed property at it. startApp builds MainActivity and waits for routes.
 * toggle and connectivityChanged imitate a menu tap and a network broadcast. run calls them in
 * that order, prints each toast for ten seconds, then reports what each selected route has on the
 * map and where the camera is. MainActivityTest reuses these helpers.
 */
package org.lorlebex.frrz.gtbuses;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLngBounds;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import feed.VehicleFeed;

/** The start: the host's part, with the feed stand-in serving stubs/vehicles.csv. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    static HttpServer startFeed() throws Exception {
        HttpServer feed = VehicleFeed.start("stubs/vehicles.csv");
        // Must run before any fetch, because VehicleParser reads the property on every call; the
        // query string is appended after the trailing slash.
        System.setProperty("feed", "http://127.0.0.1:" + feed.getAddress().getPort() + "/");
        return feed;
    }

    static ActivityController<MainActivity> startApp() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The loader's result arrives later through onLoadFinished, so this waits up to 10 seconds
        // for routes to appear.
        idleUntil(() -> !controller.get().routeSelector.routes.isEmpty());
        return controller;
    }

    /** Selects the route in the options menu as the system builds and hands it on. */
    static void toggle(MainActivity activity, String tag) {
        // A fresh menu on each call, filled by onCreateOptionsMenu, so the item's checked state
        // matches selectedRoutes at this moment.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle().toString().equals(tag)) {
                // A tag that is not in the menu is skipped without error.
                activity.onOptionsItemSelected(item);
            }
        }
    }

    static void connectivityChanged(MainActivity activity) {
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling lets the broadcast reach the receiver, which is registered only while the
        // activity is resumed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for 10 seconds at most. */
    static void idleUntil(BooleanSupplier condition) {
        // 200 rounds of 50 ms give the 10-second cap; the condition is checked before each round.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(50_000_000);
        }
        // One last idle, so work posted during the final wait still runs, even after a timeout.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        HttpServer feed = startFeed();
        ActivityController<MainActivity> controller = startApp();
        RouteSelector selector = controller.get().routeSelector;
        // The routes property chooses the tags; with the default red then blue, blue is last and
        // gets the camera.
        for (String tag : System.getProperty("routes", "red,blue").split(",")) {
            toggle(controller.get(), tag);
        }
        connectivityChanged(controller.get());
        Toast[] shown = {null};
        // Always returns false, so this runs the full 10 seconds and prints each new toast once.
        idleUntil(() -> {
            if (ShadowToast.getLatestToast() != shown[0]) {
                shown[0] = ShadowToast.getLatestToast();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            return false;
        });
        for (String tag : selector.selectedRoutes) {
            // Counts only the lines and stops actually present in the map's lists, then lists each
            // bus on the map with its title and position.
            System.out.println(tag + ": " + selector.routes.get(tag).first.first.stream().filter(selector.map.polylines::contains).count()
                    + " lines, " + selector.routes.get(tag).first.second.stream().filter(selector.map.markers::contains).count() + " stops, buses "
                    + RouteSelector.buses.getOrDefault(tag, Collections.emptyList()).stream().filter(selector.map.markers::contains)
                    .map(bus -> bus.title + " at " + bus.position.latitude + ", " + bus.position.longitude).collect(Collectors.toList()));
        }
        LatLngBounds camera = selector.map.camera;
        System.out.printf("camera: %.4f, %.4f to %.4f, %.4f%n", camera.southwest.latitude, camera.southwest.longitude,
                camera.northeast.latitude, camera.northeast.longitude);
        // Pausing stops polling before the server is shut down.
        controller.pause();
        feed.stop(0);
    }
}
