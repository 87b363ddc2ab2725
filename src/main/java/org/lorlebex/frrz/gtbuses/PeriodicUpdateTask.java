/*
 * Scheduled job that fetches vehicle data for a fixed list of seven route tags, whatever the
 * selection, stores it through RouteSelector, and posts a UiRefreshTask to the UI thread.
 */
package org.lorlebex.frrz.gtbuses;

import android.util.Log;

final class PeriodicUpdateTask implements Runnable {
    final UpdateManager manager;
    final String[] routeTags;

    PeriodicUpdateTask(final UpdateManager manager) {
        this.manager = manager;
        this.routeTags = new String[]{"red", "blue", "green", "trolley", "emory", "night", "glc"};

    }

    @Override
    public final void run() {
        if (!Thread.interrupted()) {
            try {
                for (String tag : this.routeTags) {
                    String contents = VehicleParser.fetchVehicles(tag);
                    RouteSelector.setMarkerOptions(tag, contents);
                }
                // This is inside the try, so a failed fetch for any route skips the UI refresh for
                // that run.
                this.manager.activity.runOnUiThread(new UiRefreshTask(this.manager));
            } catch (Exception e) {
                Log.e("General Update", "Exception");
                e.printStackTrace();
            }
        }
    }
}
