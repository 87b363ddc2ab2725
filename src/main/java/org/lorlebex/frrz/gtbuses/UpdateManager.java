/*
 * Holds the polling state shared by the receiver and the update tasks: the scheduler, its latest
 * future, the network type, lastUpdate and a cancellable toast.
 */
package org.lorlebex.frrz.gtbuses;

import android.app.Activity;
import android.widget.Toast;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class UpdateManager {
    final RouteSelector routeSelector;
    final Activity activity;
    ScheduledFuture scheduledFuture;
    ScheduledThreadPoolExecutor executor;
    final VehicleParser vehicleParser = new VehicleParser();
    long lastUpdate = 0;
    int networkType;
    Toast toast;

    UpdateManager(Activity activity, RouteSelector routeSelector) {
        this.activity = activity;
        this.routeSelector = routeSelector;
    }

    /**
     * With delay true, returns the seconds left before the next scheduled run, or 0 when none is
     * scheduled or one is due; with delay false, returns lastUpdate.
     */
    public final long getSecondsUntilUpdate(final boolean delay) {
        if (delay) {
            if (this.scheduledFuture != null && this.scheduledFuture.getDelay(TimeUnit.SECONDS) > 0) {
                return this.scheduledFuture.getDelay(TimeUnit.SECONDS);
            } else {
                return 0;
            }
        } else {
            return this.lastUpdate;
        }
    }

    public final void stopExecutor() {
        // Executors that are already shut down are skipped, so repeated calls do nothing further.
        if (this.executor != null && !this.executor.isShutdown()) {
            this.executor.shutdown();
        }
    }
}
