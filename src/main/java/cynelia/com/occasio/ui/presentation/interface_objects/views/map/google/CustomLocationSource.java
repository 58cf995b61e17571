/*
 * Bridges the app's location updates to the map: activate keeps the map's listener, hands it any
 * cached high-accuracy fix at once, then registers the observer with LocationManager under that
 * condition, and deactivate unregisters the observer and drops the listener. The observer passes
 * each update on to the listener only while one is set.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.google;

import android.location.Location;

import cynelia.com.occasio.update_notifications.DetailedObserver;
import cynelia.com.occasio.utils.LocationManager;

import com.google.android.gms.maps.LocationSource;

/**
 * Feeds the map's my-location layer from the app's LocationManager, so the layer also follows a
 * fixed location set by the location override.
 */
public class CustomLocationSource implements LocationSource {

    private final LocationManager.Condition condition = new LocationManager.Condition.HighAccuracyCondition();
    private OnLocationChangedListener listener;

    private final DetailedObserver<Location, LocationManager.Condition> observer = new DetailedObserver<Location, LocationManager.Condition>() {
        @Override
        protected void update(Location location) {
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        listener = onLocationChangedListener;
        Location cached = condition.getCachedLocation();
        if (cached != null) {
            listener.onLocationChanged(cached);
        }
        LocationManager.getInstance().addObserver(observer, condition);
    }

    @Override
    public void deactivate() {
        LocationManager.getInstance().removeObserver(observer);
        // Cleared after unregistering, so the null check in update skips any update delivered
        // after this point.
        listener = null;
    }
}
