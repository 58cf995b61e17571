/*
 * Exposes whether location permission is granted, as "permission_granted" or "permission_denied",
 * and notifies observers when that answer changes. The constructor registers for activity
 * lifecycle events and caches the current answer. On resume, or after a permission request result,
 * permissionsPotentiallyChanged rereads the permission and notifies only if the new answer differs
 * from the cache. execute reads the permission fresh rather than from the cache and adds the
 * instance to updatables, so callers are re-evaluated on each notified change.
 */
package cynelia.com.occasio.scream.functions.environment;

import android.content.Intent;
import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.permissions.PermissionType;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.ui.DelegateActivity;
import cynelia.com.occasio.ui.LifecycleDispatcher;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.variables_scope.VariableScope;

public class LocationPermission implements UpdatingType, LifecycleDispatcher.ActivityListener, Function
{
    private static final String TAG = "LocationPermission";

    private final UpdateManager mUpdateManager = new UpdateManager();

    /**
     * Used only to detect changes between rechecks; execute never returns this cached value.
     */
    private boolean locationPermissionGranted;

    public final static String TYPE = "android_locationPermission";

    public LocationPermission()
    {
        Log.d(TAG, "instantiated");
        // Registered before the cache is seeded, with addWeakListener on the shared dispatcher.
        LifecycleDispatcher.getInstance().addWeakListener(this);
        // Seeding the cache means the first recheck notifies only if the answer actually differs
        // from construction time.
        locationPermissionGranted = checkSelfPermission();
    }

    private void permissionsPotentiallyChanged()
    {
        boolean newValue = checkSelfPermission();
        // Suppresses duplicate notifications: a resume with an unchanged answer, granted before
        // and after, does nothing.
        if (locationPermissionGranted != newValue)
        {
            locationPermissionGranted = newValue;
            mUpdateManager.notifyUpdate();
        }
    }

    public boolean checkSelfPermission()
    {
        return PermissionType.LocationPermission.isGranted(BaseOccasioApplication.getContext());
    }

    @Override
    public UpdateManager getUpdateManager()
    {
        return mUpdateManager;
    }

    @Override
    public final Enumeration execute(IFunctionArguments args,
                                     VariableScope scope,
                                     IUpdatables updatables)
    {
        boolean result = execute(updatables);
        if (result)
            return new Enumeration("permission_granted");
        else
            return new Enumeration("permission_denied");
    }

    /**
     * Boolean form shared by the Enumeration overload; it also ties the caller to updates before
     * reading.
     */
    public final boolean execute(IUpdatables updatables)
    {
        updatables.add(this);
        return checkSelfPermission();
    }

    @Override
    public void onResume(DelegateActivity activity)
    {
        Log.d(TAG, "onResume");
        // Rechecked on every resume, so a permission change made while the activity was paused is
        // picked up here.
        permissionsPotentiallyChanged();
    }

    @Override
    public void onStart(DelegateActivity activity)
    { }

    @Override
    public void onPause(DelegateActivity activity)
    {
        Log.d(TAG, "onPause");
    }

    @Override
    public void onStop(DelegateActivity activity)
    { }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent data)
    { }

    @Override
    public void onRequestPermissionsResult()
    {
        // Rechecked once a permission request returns, since the user's answer may have changed
        // the result.
        permissionsPotentiallyChanged();
    }

    @Override
    public void onCreate(DelegateActivity activity)
    {
        Log.d(TAG, "onCreate");
    }

    @Override
    public void onDestroy(DelegateActivity activity)
    {
        Log.d(TAG, "onDestroy");
    }

    @Override
    public void activateFunction()
    {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction()
    {
        FunctionRegistry.unregister(this);
    }
}
