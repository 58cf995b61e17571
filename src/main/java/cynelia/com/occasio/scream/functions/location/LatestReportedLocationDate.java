/*
 * Returns the time of the device's current location fix as a TStamp. While active, the function
 * observes LocationManager under a balanced condition. Each fix that reaches the observer fires
 * this object's own UpdateManager, and execute adds this object to the caller's updatables so
 * those notifications reach whoever evaluated it. Fixes are only observed between activateFunction
 * and deactivateFunction, which attach and detach the observer together with the registry entry.
 */
package cynelia.com.occasio.scream.functions.location;

import cynelia.com.occasio.io.types.data.individual.TStamp;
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
 * Script function "latestReportedLocationTimestamp": the time of the device's latest location fix,
 * or null while none is known. While active, new fixes re-evaluate the callers.
 */
public class LatestReportedLocationDate implements Function, UpdatingType {
    public static final String TYPE = "latestReportedLocationTimestamp";

    private final UpdateManager updateManager = new UpdateManager();
    /**
     * This condition is handed to LocationManager together with the observer when the function is
     * activated.
     */
    private final LocationManager.Condition condition = new LocationManager.Condition.BalancedCondition();
    private final DetailedObserver<android.location.Location, LocationManager.Condition> observer = new DetailedObserver<android.location.Location, LocationManager.Condition>() {
        @Override
        protected void update(android.location.Location value) {
            updateManager.notifyUpdate();
        }
    };

    @Override
    public final TStamp execute(IFunctionArguments arguments, VariableScope scope, IUpdatables updatables) {
        // The object is added before the null check, so a caller that got null is still
        // re-evaluated when a first fix arrives.
        updatables.add(this);
        // This reads the manager's current location, not a location cached by the condition, which
        // UserLocation reads instead.
        android.location.Location location = LocationManager.getInstance().getLocation();
        if (location == null) {
            return null;
        }
        // Location.getTime is in milliseconds since the Unix epoch, UTC.
        return new TStamp(location.getTime());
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
        FunctionRegistry.unregister(this);
        LocationManager.getInstance().removeObserver(observer);
    }
}
