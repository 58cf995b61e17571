/*
 * Base for Bluetooth beacon clients: it parses iBeacon advertisement bytes into Beacon objects,
 * wraps the adapter's on/off calls and leaves the real scan to subclasses through
 * startScanInternal. startScan runs that scan only when Bluetooth is on; otherwise it registers a
 * shared observer on the Bluetooth state source, and that observer's update calls startScan again.
 * getBeaconFilters, for subclasses building a scan, re-registers the same observer on every source
 * the beacon manager reports, so a later change to any of them restarts the scan.
 */
package cynelia.com.occasio.beacon.client.base;

import android.bluetooth.BluetoothAdapter;
import android.util.Log;

import cynelia.com.occasio.beacon.client.BeaconClient;
import cynelia.com.occasio.region.beacon.manager.Beacon;
import cynelia.com.occasio.region.beacon.manager.BeaconManager;
import cynelia.com.occasio.region.beacon.receiver.BluetoothStateReceiver;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.Observer;
import cynelia.com.occasio.update_notifications.UpdatablesSet;
import cynelia.com.occasio.utils.ByteUtils;

import java.util.Arrays;
import java.util.Set;

@SuppressWarnings("AnonymousHasLambdaAlternative")
public abstract class BaseBeaconClient implements BeaconClient
{
    protected final BluetoothAdapter adapter;
    /**
     * Shared by startScan and getBeaconFilters; each update re-enters startScan, which checks
     * Bluetooth again before scanning.
     */
    private final Observer observer;

    protected BaseBeaconClient(BluetoothAdapter adapter)
    {
        this.adapter = adapter;
        this.observer = new Observer()
        {
            @Override
            protected void update()
            {
                startScan();
            }
        };
    }

    public static Beacon parseBeacon(byte[] scanRecord, int rssi)
    {
        if (scanRecord == null)
        {
            return null;
        }

        int startByte = 2;
        boolean patternFound = false;

        // Only header offsets 2 to 5 are tried, and the loop stops early when the record is too
        // short to hold the two marker bytes; for a 6-byte record only offset 2 is tried.
        while (startByte <= 5 && startByte + 3 < scanRecord.length)
        {
            if ((((int) scanRecord[startByte + 2]) & 0xff) == 0x02 && //Identifies an iBeacon
                (((int) scanRecord[startByte + 3]) & 0xff) == 0x15) //Identifies correct data length
            {
                patternFound = true;
                break;
            }
            startByte++;
        }

        // The payload spans 24 bytes from startByte: UUID at +4 to +19, major at +20 and +21,
        // minor at +22 and +23. For example, markers found at offset 5 need a record of at least
        // 29 bytes. A record without the markers, or too short, gives null.
        if (patternFound && startByte + 24 <= scanRecord.length)
        {
            //Convert to UUID String
            byte[] uuidBytes = new byte[16];
            System.arraycopy(scanRecord, startByte + 4, uuidBytes, 0, 16);
            String hexString = ByteUtils.bytesToUuid(uuidBytes).toString();

            //Here is your UUID
            String uuid = hexString;

            //Here is your Major value
            int major = ByteUtils.bytesToInt(Arrays.copyOfRange(scanRecord, startByte + 20, startByte + 22));

            //Here is your Minor value
            int minor = ByteUtils.bytesToInt(Arrays.copyOfRange(scanRecord, startByte + 22, startByte + 24));

            return new Beacon(uuid, major, minor, rssi);
        }

        return null;
    }

    @Override
    public final void startScan()
    {
        // With Bluetooth off the request is logged and the observer waits for the Bluetooth state,
        // so a later state change reaches startScan again.
        boolean isBluetoothEnabled = isBluetoothEnabled();

        if (isBluetoothEnabled)
        {
            startScanInternal();
        }
        else
        {
            Log.d(getLogTag(), "Bluetooth not enabled at scan start request");
            BluetoothStateReceiver.BluetoothStateFilters.getInstance().getUpdateManager().addObserver(observer);
        }
    }

    protected abstract void startScanInternal();

    @Override
    public final boolean isBluetoothEnabled()
    {
        return adapter.isEnabled();
    }

    @Override
    public final void turnOnBluetoothIfNecessary()
    {
        if (!adapter.isEnabled())
        {
            adapter.enable();
        }
    }

    protected Set<BeaconManager.BeaconListener.BeaconFilter> getBeaconFilters()
    {
        // Dropped from its old sources first, so after this call it is registered only on the
        // sources of this collection.
        observer.removeFromAllUpdateManagers();

        UpdatablesSet updatables = new UpdatablesSet();
        // Seeded with the Bluetooth state source so a Bluetooth toggle also triggers startScan,
        // alongside whatever the beacon manager puts in the set.
        updatables.add(BluetoothStateReceiver.BluetoothStateFilters.getInstance());
        Set<BeaconManager.BeaconListener.BeaconFilter> filters = BeaconManager.getInstance().collectBeaconFilters(updatables);
        Log.d(getLogTag(), "BeaconFilters: " + filters.toString());

        for (UpdatingType updatableType : updatables)
        {
            updatableType.getUpdateManager().addObserver(observer);
        }
        return filters;
    }

    protected abstract String getLogTag();

    @Override
    public final boolean isBluetoothSupported()
    {
        // All the beacon clients are only using the bluetooth.
        return true;
    }
}
