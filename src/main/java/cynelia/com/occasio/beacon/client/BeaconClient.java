package cynelia.com.occasio.beacon.client;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.os.Build;

import cynelia.com.occasio.region.beacon.client.jellybean.JellybeanBeaconClient;
import cynelia.com.occasio.region.beacon.client.lollipop.LollipopBeaconClient;
import cynelia.com.occasio.region.beacon.client.oreo.OreoBeaconClient;

/**
 * Interface that represents a client for scanning beacons, should be the entry point to tell the
 * manager if it should start the scan.
 * It is expected that the implementations do a proper scan using the receivers or the services,
 * and not to just report they are scanning when they aren't.
 */
public interface BeaconClient
{

    /**
     * The beacon client should start scanning for beacons. It is suggested to ignore this request
     * if the bluetooth is off, but this is not required.
     * It is expected that the client should do its own scanning, using services or
     * receivers, and that it should be managed by the client and not the BeaconManager.
     */
    void startScan();

    /**
     * For managing bluetooth requests, the client can ask if it is turned on.
     */
    boolean isBluetoothEnabled();

    /**
     * Ask if its bluetooth is supported, if not the manager should not ask to start the scan and
     * consider the bluetooth or beacons not working for this device.
     */
    boolean isBluetoothSupported();

    /**
     * For managing bluetooth requests, the client can ask to turn on it if it is not currently on.
     */
    void turnOnBluetoothIfNecessary();

    /**
     * Builds the client matching the device and caches the first one. A client created while the
     * scanner is unavailable stays in use for the whole process.
     */
    class BeaconClientFactory
    {
        private static BeaconClient instance = null;

        private static BeaconClient createClient()
        {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

            // No default adapter means the device has no Bluetooth, so the no-op client reports it
            // as unsupported.
            if (adapter == null)
            {
                return new NoOpBeaconClient();
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                // getBluetoothLeScanner returns null while Bluetooth is off, and that case falls
                // through to the Jellybean client.
                BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
                if (scanner != null)
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    {
                        return new OreoBeaconClient(adapter, scanner);
                    }
                    return new LollipopBeaconClient(adapter, scanner);
                }
            }
            return new JellybeanBeaconClient(adapter);
        }

        /**
         * Only the first call creates a client. Later calls return that same client even if the
         * adapter state has changed since.
         */
        public static BeaconClient getInstance()
        {
            if (instance == null)
            {
                instance = createClient();
            }
            return instance;
        }
    }
}
