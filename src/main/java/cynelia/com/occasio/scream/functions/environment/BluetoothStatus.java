/*
 * Reports the Bluetooth state as an enumeration of "powered_on", "powered_off" or "unsupported",
 * read from the beacon client on each call. The constructor subscribes an observer to the
 * Bluetooth state receiver's update manager, and that observer relays every change into this
 * instance's own update manager. execute adds the instance to the caller's updatables, so whatever
 * evaluated it is tied to those relayed notifications. Activation and deactivation only register
 * and unregister with FunctionRegistry.
 */
package cynelia.com.occasio.scream.functions.environment;

import cynelia.com.occasio.beacon.client.BeaconClient;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.region.beacon.receiver.BluetoothStateReceiver;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.Observer;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.variables_scope.VariableScope;

public class BluetoothStatus implements Function, UpdatingType
{
    public final static String TYPE = "android_bluetoothStatus";

    private final UpdateManager updateManager = new UpdateManager();
    /**
     * Forwards each Bluetooth state change as an update of this function, so no state is cached
     * here.
     */
    private final Observer observer = new Observer()
    {
        @Override
        protected void update()
        {
            updateManager.notifyUpdate();
        }
    };

    /**
     * The subscription starts at construction, before activateFunction, and nothing shown removes
     * it.
     */
    public BluetoothStatus()
    {
        // Get notified whenever the Bluetooth state changes
        BluetoothStateReceiver.BluetoothStateFilters.getInstance().getUpdateManager().addObserver(observer);
    }

    @Override
    public UpdateManager getUpdateManager()
    {
        return updateManager;
    }

    @Override
    public final Enumeration execute(IFunctionArguments args,
                                     VariableScope scope,
                                     IUpdatables updatables)
    {
        // Added before the state is read, so the caller is tied to later changes even on the first
        // call.
        updatables.add(this);
        BeaconClient beaconClient = BeaconClient.BeaconClientFactory.getInstance();
        // Support is checked first; isBluetoothEnabled is only consulted when Bluetooth is
        // supported, so an unsupported device never reports powered_off.
        if (beaconClient.isBluetoothSupported())
        {
            if (beaconClient.isBluetoothEnabled())
                return new Enumeration("powered_on");
            else
                return new Enumeration("powered_off");
        }
        else
            return new Enumeration("unsupported");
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
