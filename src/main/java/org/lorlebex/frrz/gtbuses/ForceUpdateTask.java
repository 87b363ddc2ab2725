/*
 * Background job that refetches vehicle data for the currently selected routes and stores each
 * result through RouteSelector. It then posts a UiRefreshTask to the UI thread and cancels any
 * toast the manager holds.
 */
package org.lorlebex.frrz.gtbuses;

import android.util.Log;

final class ForceUpdateTask implements Runnable {
    final UpdateManager manager;

    ForceUpdateTask(final UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // Thread.interrupted() also clears the flag; an interrupted thread skips the whole update.
        if (!Thread.interrupted()) {
            try {
                for (String tag : this.manager.routeSelector.selectedRoutes) {
                    String contents = VehicleParser.fetchVehicles(tag);
                    RouteSelector.setMarkerOptions(tag, contents);
                }
            } catch (Exception e) {
                Log.e("Force Update", "Exception");
                e.printStackTrace();
            }
            // This runs after the catch, so the map is redrawn with whatever data was stored even
            // when a fetch threw.
            this.manager.activity.runOnUiThread(new UiRefreshTask(this.manager));
            if (this.manager.toast != null) {
                this.manager.toast.cancel();
            }
        }
    }
}
