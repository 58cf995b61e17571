/*
 * Turns each Bluetooth adapter state broadcast into an update notification on one shared
 * UpdatingType. Its UpdateManager passes the change on to whatever has subscribed to it. The
 * receiver itself keeps no state: the singleton owns the UpdateManager, so every broadcast
 * notifies the same observers.
 */
package cynelia.com.occasio.region.beacon.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.UpdateManager;

/**
 * Receives BluetoothAdapter.ACTION_STATE_CHANGED and tells the observers of BluetoothStateFilters,
 * so beacon scanning restarts and the Bluetooth status function is evaluated again.
 */
public class BluetoothStateReceiver extends BroadcastReceiver {

    /**
     * The updatable that stands for the Bluetooth state.
     */
    public static class BluetoothStateFilters implements UpdatingType {
        /**
         * Created lazily on the first getInstance call and kept for the life of the process.
         */
        private static BluetoothStateFilters instance;

        /**
         * Observers subscribe to this one manager, and onReceive notifies it.
         */
        private final UpdateManager updateManager = new UpdateManager();

        private BluetoothStateFilters() { }

        /**
         * Synchronized so that concurrent first calls cannot create two instances, each with its
         * own observers.
         */
        public static synchronized BluetoothStateFilters getInstance() {
            if (instance == null) {
                instance = new BluetoothStateFilters();
            }
            return instance;
        }

        @Override
        public UpdateManager getUpdateManager() {
            return updateManager;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            Log.d("BluetoothStateReceiver", "state: " + intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR));
            // The state extra is only logged; notifyUpdate passes no value, so observers must read
            // the adapter state themselves.
            BluetoothStateFilters.getInstance().getUpdateManager().notifyUpdate();
        }
    }
}
