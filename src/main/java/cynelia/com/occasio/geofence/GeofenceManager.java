/*
 * Merges geofences from a set of listeners and passes "geofence found" events on to them. The
 * single lazily created instance registers the GeofenceStore singleton as a listener when it is
 * built. getGeofences adds the listener set to the caller's IUpdatables and hands that same
 * IUpdatables to each listener, so the caller can be told about a new listener as well as about
 * each listener's own changes. Listeners are held weakly, so one that nothing else references can
 * drop out of iteration.
 */
package cynelia.com.occasio.geofence;

import android.util.Log;
import android.util.SparseArray;

import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;

import java.util.Iterator;
import java.util.WeakHashMap;

public class GeofenceManager {

    private static GeofenceManager instance;

    public static GeofenceManager getInstance() {
        if (instance == null) {
            instance = new GeofenceManager();
        }
        return instance;
    }

    private final GeofenceListenerSet listeners = new GeofenceListenerSet();

    private GeofenceManager() {
        listeners.addListener(GeofenceStore.getInstance());
    }

    public SparseArray<Geofence2> getGeofences(IUpdatables updatables) {
        updatables.add(listeners);
        SparseArray<Geofence2> allGeofences = new SparseArray<>();
        for (GeofenceListener listener : listeners) {
            SparseArray<Geofence2> listenerGeofences = listener.getGeofences(updatables);
            // put replaces an existing key, so when two listeners return the same id, the one
            // iterated later wins. For example, if both return id 5, only the second entry
            // survives, and WeakHashMap gives no fixed key order.
            for (int i = 0; i < listenerGeofences.size(); i++) {
                int id = listenerGeofences.keyAt(i);
                allGeofences.put(id, listenerGeofences.get(id));
            }
        }
        return allGeofences;
    }

    public void onGeofenceFound(int id) {
        Log.v("GeofenceManager", "foundGeofence: " + id);
        for (GeofenceListener listener : listeners) {
            listener.onGeofenceFound(id);
        }
    }

    /**
     * Acts as a set of listeners by using them as WeakHashMap keys with a dummy true value. Adding
     * a listener notifies this set's UpdateManager, so anything registered through getGeofences
     * learns of the new source. Adding the same listener twice keeps one entry but still notifies.
     */
    private static class GeofenceListenerSet implements UpdatingType, Iterable<GeofenceListener> {

        private final UpdateManager updateManager = new UpdateManager();

        private final WeakHashMap<GeofenceListener, Boolean> listeners = new WeakHashMap<>();

        public void addListener(GeofenceListener listener) {
            listeners.put(listener, true);
            updateManager.notifyUpdate();
        }

        /*
        UpdatingType
         */

        @Override
        public UpdateManager getUpdateManager() {
            return updateManager;
        }

        /*
        Iterable
         */

        @Override
        public Iterator<GeofenceListener> iterator() {
            return listeners.keySet().iterator();
        }

    }

    public interface GeofenceListener {

        SparseArray<Geofence2> getGeofences(IUpdatables updatables);

        void onGeofenceFound(int id);

    }

}
