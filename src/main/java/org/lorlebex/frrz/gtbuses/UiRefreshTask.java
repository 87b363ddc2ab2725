/*
 * Runs on the UI thread to redraw vehicle markers through RouteSelector.updateMarkers, passing
 * false.
 */
package org.lorlebex.frrz.gtbuses;

final class UiRefreshTask implements Runnable {
    final UpdateManager manager;

    UiRefreshTask(final UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        this.manager.routeSelector.updateMarkers(false);
    }
}
