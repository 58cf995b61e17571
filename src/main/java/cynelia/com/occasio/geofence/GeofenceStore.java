/*
 * Singleton source of geofences that the manager queries. setGeofences replaces the whole array
 * and notifies its UpdateManager, which reaches callers that registered through getGeofences. A
 * found geofence is reported by passing its id to APIGeofencePing.sendGeofencePingEntry.
 */
package cynelia.com.occasio.geofence;

import android.util.SparseArray;

import cynelia.com.occasio.api.retrofit.requests.region.APIGeofencePing;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;

public class GeofenceStore implements GeofenceManager.GeofenceListener, UpdatingType {

    private static GeofenceStore instance;

    public static synchronized GeofenceStore getInstance() {
        if (instance == null) {
            instance = new GeofenceStore();
        }
        return instance;
    }

    private final UpdateManager updateManager = new UpdateManager();

    private SparseArray<Geofence2> geofences = new SparseArray<>();

    private GeofenceStore() { }

    /*
    GeofenceListener
     */

    @Override
    public void onGeofenceFound(final int id) {
        APIGeofencePing.sendGeofencePingEntry(id);
    }

    @Override
    public SparseArray<Geofence2> getGeofences(IUpdatables updatables) {
        // Registering this store with the caller's updatables means the caller is notified when
        // setGeofences later swaps the array. The array returned is the stored instance itself.
        updatables.add(this);
        return geofences;
    }

    /*
    Logic
     */

    public void setGeofences(final SparseArray<Geofence2> geofences) {
        // Only the reference is stored, so later edits the caller makes to this array show through
        // without any notification.
        this.geofences = geofences;
        updateManager.notifyUpdate();
    }

    /*
    UpdatingType
     */

    @Override
    public UpdateManager getUpdateManager() {
        return updateManager;
    }

}
