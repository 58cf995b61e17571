/*
 * Script function "userLocation" comes in two variants, HighAccuracy and Balanced, which differ
 * only in the LocationManager condition they hand to the shared Base. Each instance owns one
 * condition, one observer and one UpdateManager. Activation attaches the observer under that
 * condition, each update fires the UpdateManager, and execute adds the instance to the caller's
 * updatables so the notification reaches that caller. The returned Location keeps only latitude
 * and longitude; altitude, accuracy and time are dropped.
 */
package cynelia.com.occasio.scream.functions.location;

import cynelia.com.occasio.io.types.data.individual.Location;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.DetailedObserver;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.utils.LocationManager;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Script function "userLocation": the device's location, or null while none is known. Map
 * properties get the high accuracy variant, everything else the balanced one. While active, each
 * location that passes its condition re-evaluates the callers.
 */
public class UserLocation {
    public static final String TYPE = "userLocation";

    /**
     * The constructor is private, so the two nested subclasses below are the only ways to build a
     * Base.
     */
    private abstract static class Base implements Function, UpdatingType {
        private final UpdateManager updateManager = new UpdateManager();
        /**
         * The same condition is registered with the observer on activation and read by execute, so
         * the value returned and the updates received follow one condition.
         */
        private final LocationManager.Condition condition;
        private final DetailedObserver<android.location.Location, LocationManager.Condition> observer = new DetailedObserver<android.location.Location, LocationManager.Condition>() {
            @Override
            protected void update(android.location.Location value) {
                updateManager.notifyUpdate();
            }
        };

        private Base(LocationManager.Condition condition) {
            this.condition = condition;
        }

        @Override
        public final Location execute(IFunctionArguments arguments, VariableScope scope, IUpdatables updatables) {
            // The instance is added before the null check, so a caller that got null is
            // re-evaluated once the condition lets a location through.
            updatables.add(this);
            // The last location this condition let through, or the manager's current one.
            android.location.Location location = condition.getCachedLocation();
            if (location == null) {
                return null;
            }
            return new Location(location.getLatitude(), location.getLongitude());
        }

        @Override
        public UpdateManager getUpdateManager() {
            return updateManager;
        }

        @Override
        public void activateFunction() {
            FunctionRegistry.register(this);
            LocationManager.getInstance().addObserver(observer, condition);
        }

        @Override
        public void deactivateFunction() {
            // The observer is removed by the same reference that activateFunction added, so each
            // instance detaches only its own observer.
            FunctionRegistry.unregister(this);
            LocationManager.getInstance().removeObserver(observer);
        }
    }

    public static class HighAccuracy extends Base {
        public HighAccuracy() {
            super(new LocationManager.Condition.HighAccuracyCondition());
        }
    }

    public static class Balanced extends Base {
        public Balanced() {
            super(new LocationManager.Condition.BalancedCondition());
        }
    }
}
