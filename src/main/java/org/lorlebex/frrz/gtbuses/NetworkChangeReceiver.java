/*
 * Reacts to connectivity broadcasts by stopping or restarting the vehicle polling held in the
 * shared UpdateManager. Losing the network shuts the executor down. Connecting, or switching
 * network type, builds a fresh executor that runs PeriodicUpdateTask every 20 seconds on Wi-Fi or
 * every 45 seconds otherwise.
 */
package org.lorlebex.frrz.gtbuses;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class NetworkChangeReceiver extends BroadcastReceiver {
    private final UpdateManager updateManager;
    final Activity activity;

    NetworkChangeReceiver(Activity activity, UpdateManager updateManager) {
        this.activity = activity;
        this.updateManager = updateManager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        UpdateManager manager = this.updateManager;
        // Having no active network, or one that is not connected, counts as offline; the toast
        // shows only when there was an executor to stop.
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            if (manager.executor != null) {
                manager.stopExecutor();
                Toast.makeText(context, context.getResources().getString(R.string.connection_lost), Toast.LENGTH_LONG).show();
            }
        } else if (manager.executor == null || manager.executor.isShutdown() || activeNetwork.getType() != manager.networkType) {
            int updateInterval;
            int network = activeNetwork.getType();
            int previousType = manager.networkType;
            // On a type change, the old executor is shut down before the new one is created here,
            // and the new type is recorded.
            if (network != previousType) {
                if (manager.executor != null) {
                    manager.stopExecutor();
                }
                manager.networkType = network;
            }
            if (manager.networkType == ConnectivityManager.TYPE_WIFI) {
                updateInterval = 20;
            } else {
                updateInterval = 45;
            }
            // Moving from mobile to Wi-Fi shows the 20-second notice; reconnecting on the same
            // type shows it only while lastUpdate is still 0.
            if (network != previousType || manager.lastUpdate == 0) {
                Toast.makeText(context, context.getResources().getString(R.string.update_interval, updateInterval), Toast.LENGTH_LONG).show();
            }
            manager.executor = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(2);
            manager.executor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
            // lastUpdate is the initial delay in seconds, so with its default of 0 the first fetch
            // starts at once.
            manager.scheduledFuture = manager.executor.scheduleAtFixedRate(new PeriodicUpdateTask(manager), manager.lastUpdate, updateInterval, TimeUnit.SECONDS);
        }
    }
}
