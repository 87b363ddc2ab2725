/*
 * Each test starts a fresh feed and app through Launch, and ends by stopping the executor and the
 * server. The tests check that the map shows only the checked routes and the camera follows the
 * last one. They check the toast and the polled buses for mobile and wifi connections, what pause
 * saves, the forced fetch after resume, and that an unreachable feed leaves polling running with
 * no buses. The map's lists are read directly, and markers without an icon count as buses.
 */
package org.lorlebex.frrz.gtbuses;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    HttpServer feed;
    ActivityController<MainActivity> controller;
    MainActivity activity;
    GoogleMap map;

    @Before
    public void start() throws Exception {
        // buses is static, so vehicles fetched in an earlier test would otherwise show up here.
        RouteSelector.buses.clear();
        feed = Launch.startFeed();
        controller = Launch.startApp();
        activity = controller.get();
        map = activity.routeSelector.map;
    }

    @After
    public void stop() {
        // Stopped even when a test never paused, so no polling thread runs on into the next test.
        activity.updateManager.stopExecutor();
        feed.stop(0);
    }

    /** Titles of the markers without a stop icon. */
    List<String> buses() {
        // Keeps the markers' order, so the expected lists also fix the order in which buses
        // appear.
        return map.markers.stream().filter(marker -> marker.icon == null).map(marker -> marker.title).collect(Collectors.toList());
    }

    @Test
    public void mapShowsExactlyTheCheckedRoutes() {
        // Red on, blue on, red off: only blue remains, so both map lists must equal blue's
        // exactly.
        Launch.toggle(activity, "red");
        Launch.toggle(activity, "blue");
        Launch.toggle(activity, "red");
        RouteSelector selector = activity.routeSelector;
        assertEquals(selector.routes.get("blue").first.first, map.polylines);
        assertEquals(selector.routes.get("blue").first.second, map.markers);
        // assertSame: the camera must hold the very LatLng objects stored in routes.
        assertSame(selector.routes.get("blue").second.first, map.camera.southwest);
        assertSame(selector.routes.get("blue").second.second, map.camera.northeast);
    }

    @Test
    public void mobileNetworkPollsEvery45SecondsForTheSelectedRoutesBuses() {
        Launch.toggle(activity, "red");
        // No network is set, and the test expects the 45-second interval text that it treats as
        // the mobile case.
        Launch.connectivityChanged(activity);
        assertEquals(activity.getString(R.string.update_interval, 45), ShadowToast.getTextOfLatestToast());
        Launch.idleUntil(() -> !buses().isEmpty());
        assertEquals(Arrays.asList("101", "102"), buses());
    }

    @Test
    public void wifiPollsEvery20SecondsUntilTheConnectionIsLost() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Launch.connectivityChanged(activity);
        assertEquals(activity.getString(R.string.update_interval, 20), ShadowToast.getTextOfLatestToast());
        // A null active network counts as a lost connection: the test expects the connection_lost
        // toast and a shut-down executor.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Launch.connectivityChanged(activity);
        assertEquals(activity.getString(R.string.connection_lost), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.updateManager.executor.isShutdown());
    }

    @Test
    public void pauseKeepsTheSecondsLeftAndACheckWhilePollingFetchesAtOnce() {
        Launch.toggle(activity, "red");
        Launch.connectivityChanged(activity);
        Launch.idleUntil(() -> !buses().isEmpty());
        // Paused right after the first fetch, so more than 30 of the 45 seconds should remain.
        controller.pause();
        assertTrue(activity.updateManager.lastUpdate > 30);
        assertTrue(activity.updateManager.executor.isShutdown());

        // Cleared, so the wait below only sees buses fetched after resume.
        RouteSelector.buses.clear();
        controller.resume();
        Launch.connectivityChanged(activity);
        assertFalse(activity.updateManager.executor.isShutdown());
        // Blue is checked while polling runs, so onOptionsItemSelected shows force_update and
        // queues a ForceUpdateTask.
        Launch.toggle(activity, "blue");
        // Captured now, because the test expects this toast to be cancelled once red's two buses
        // and blue's one are on the map.
        Toast toast = activity.updateManager.toast;
        assertEquals(activity.getString(R.string.force_update), ShadowToast.getTextOfLatestToast());
        Launch.idleUntil(() -> buses().size() == 3);
        assertEquals(Arrays.asList("101", "102", "201"), buses());
        assertTrue(shadowOf(toast).isCancelled());
    }

    @Test
    public void unreachableFeedLeavesTheAppPollingWithoutBuses() {
        // Stopped before any poll, so every fetch fails; the test then waits for a log under the
        // tag General Update.
        feed.stop(0);
        Launch.toggle(activity, "red");
        Launch.connectivityChanged(activity);
        Launch.idleUntil(() -> !ShadowLog.getLogsForTag("General Update").isEmpty());
        assertFalse(ShadowLog.getLogsForTag("General Update").isEmpty());
        assertTrue(buses().isEmpty());
        assertFalse(activity.isFinishing());
        assertFalse(activity.updateManager.executor.isShutdown());
    }
}
