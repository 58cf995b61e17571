package cynelia.com.occasio.beacon.client;

import android.util.Log;

/**
 * No operation implementation. For all applications that don't implement bluetooth, or if the
 * implementation could not have been started.
 */
public class NoOpBeaconClient implements BeaconClient
{
    private static final String TAG = "NoOpBeaconClient";

    /**
     * Used when the device has no Bluetooth adapter.
     */
    public NoOpBeaconClient()
    {
        Log.d(TAG, "NoOpBeaconClient");
    }

    @Override
    public void startScan()
    {
        Log.d(TAG, "startScan");
    }

    @Override
    public boolean isBluetoothEnabled()
    {
        Log.d(TAG, "isBluetoothEnabled");
        // Reporting Bluetooth as off and unsupported tells the manager never to start a scan.
        return false;
    }

    @Override
    public boolean isBluetoothSupported()
    {
        Log.d(TAG, "isBluetoothSupported");
        return false;
    }

    @Override
    public void turnOnBluetoothIfNecessary()
    {
        Log.d(TAG, "turnOnBluetoothIfNecessary");
        // Do nothing
    }
}
