/*
 * Wires the map fragment's GoogleMap into a RouteSelector, hands that to an UpdateManager, and
 * hands both to a NetworkChangeReceiver, then starts loader 0, whose result replaces the
 * selector's routes and rebuilds the menu. The receiver hears connectivity broadcasts only between
 * onResume and onPause. On pause, the seconds left until the next update are saved in lastUpdate
 * before the executor stops. Menu clicks edit selectedRoutes and redraw the map, and checking a
 * route while the executor is live also queues a ForceUpdateTask.
 */
package org.lorlebex.frrz.gtbuses;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.IntentFilter;
import android.content.Loader;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.maps.MapFragment;

import java.util.Map;

/**
 * The map, with one checkable menu item per loaded route; polls for buses while connected.
 */
public final class MainActivity extends Activity implements LoaderManager.LoaderCallbacks<Object> {
    RouteSelector routeSelector;
    UpdateManager updateManager;
    NetworkChangeReceiver networkChangeReceiver;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // The cast requires R.id.map in the main layout to be a MapFragment; each object built
        // here takes the one built before it, so the order is fixed.
        this.routeSelector = new RouteSelector(((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap());
        this.updateManager = new UpdateManager(this, this.routeSelector);
        this.networkChangeReceiver = new NetworkChangeReceiver(this, this.updateManager);
        // Loader id 0 with no arguments; onCreateLoader ignores both and always returns a
        // RouteLoader, whose result reaches onLoadFinished.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        registerReceiver(this.networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected final void onPause() {
        super.onPause();
        unregisterReceiver(this.networkChangeReceiver);
        // Stored ahead of stopExecutor; MainActivityTest expects more than 30 here right after a
        // fetch on a 45-second interval.
        this.updateManager.lastUpdate = this.updateManager.getSecondsUntilUpdate(true);
        this.updateManager.stopExecutor();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Runs again after each invalidateOptionsMenu; before the routes arrive the map is empty
        // and the menu has no items. Titles are route tags, which onOptionsItemSelected reads
        // back.
        for (String tag : this.routeSelector.routes.keySet()) {
            menu.add(tag).setCheckable(true).setChecked(this.routeSelector.selectedRoutes.contains(tag));
        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        String tag = item.getTitle().toString();
        // The checked state is flipped here by hand, and the new state then decides between add
        // and remove.
        item.setChecked(!item.isChecked());
        if (item.isChecked()) {
            // A tag checked again after removal goes to the end of the list, so it becomes the
            // route the camera moves to.
            this.routeSelector.selectedRoutes.add(tag);
            UpdateManager manager = this.updateManager;
            // While polling runs, the new route's buses are fetched at once.
            if (manager.executor != null && !manager.executor.isShutdown()) {
                manager.toast = Toast.makeText(this, R.string.force_update, Toast.LENGTH_SHORT);
                manager.toast.show();
                manager.executor.execute(new ForceUpdateTask(manager));
            }
        } else {
            this.routeSelector.selectedRoutes.remove(tag);
        }
        // The camera also moves on uncheck, to the last route still selected; with none selected
        // it stays put.
        this.routeSelector.updateMarkers(true);
        return true;
    }

    @Override
    public final Loader<Object> onCreateLoader(int id, Bundle args) {
        return new RouteLoader(this);
    }

    @Override
    public final void onLoadFinished(Loader<Object> loader, Object routes) {
        // Unchecked cast: the loader's Object is taken as the tag-keyed routes map.
        this.routeSelector.routes = (Map) routes;
        invalidateOptionsMenu();
    }

    @Override
    public final void onLoaderReset(Loader<Object> loader) {
    }
}
