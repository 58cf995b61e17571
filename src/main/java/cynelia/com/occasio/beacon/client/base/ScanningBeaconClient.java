/*
 * Adds Bluetooth LE scanner support to the base beacon client: it fixes low-latency scan settings
 * at construction, turns the manager's beacon filters into platform ScanFilters that match Apple
 * manufacturer data, and parses ScanResults through the base iBeacon parser. Building the filters
 * goes through getBeaconFilters, so each call also re-registers the observer that restarts the
 * scan.
 */
package cynelia.com.occasio.beacon.client.base;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import cynelia.com.occasio.region.beacon.manager.Beacon;
import cynelia.com.occasio.region.beacon.manager.BeaconManager;
import cynelia.com.occasio.utils.ByteUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public abstract class ScanningBeaconClient extends BaseBeaconClient
{
    /*
     * Report delay for the scan results, only used when the adapter supports offloaded
     * scan batching.
     */
    private static final long reportDelayMillis = TimeUnit.SECONDS.toMillis(1);

    protected final BluetoothLeScanner scanner;
    protected final ScanSettings settings;
    /**
     * Same 23-byte length as the data array in buildScanFilters, since setManufacturerData
     * requires data and mask of equal length; only the positions the mask selects are compared.
     */
    private final byte[] manufacturerDataMask = new byte[]
        {
            (byte) 0x00, (byte) 0x00, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01,
            (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01,
            (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00
        };

    protected ScanningBeaconClient(BluetoothAdapter adapter, BluetoothLeScanner scanner)
    {
        super(adapter);
        this.scanner = scanner;

        ScanSettings.Builder builder = new ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);

        // With a non-zero report delay the platform delivers results in batches through
        // onBatchScanResults instead of one at a time.
        if (adapter.isOffloadedScanBatchingSupported())
        {
            builder.setReportDelay(reportDelayMillis);
        }

        this.settings = builder.build();
    }

    /**
     * Returns null when the result has no scan record or its bytes hold no iBeacon payload, so
     * callers must check the value before use.
     */
    public static Beacon parseScanResult(ScanResult result)
    {
        if (result.getScanRecord() != null)
        {
            byte[] scanBytes = result.getScanRecord().getBytes();
            int rssi = result.getRssi();
            return ScanningBeaconClient.parseBeacon(scanBytes, rssi);
        }
        return null;
    }

    protected List<ScanFilter> buildScanFilters()
    {
        Set<BeaconManager.BeaconListener.BeaconFilter> beaconFilters = getBeaconFilters();
        List<ScanFilter> scanFilters = new ArrayList<>();
        // One ScanFilter per non-null entry, and an empty set gives an empty list. Distinct
        // BeaconFilters that share a UUID still produce identical ScanFilters.
        for (BeaconManager.BeaconListener.BeaconFilter filter : beaconFilters)
        {
            // Null filters add nothing. A filter without a UUID, such as the ping listener's, adds
            // a filter for every iBeacon.
            if (filter != null)
            {
                UUID uuid = filter.getUuid();
                if (uuid != null)
                {
                    byte[] manufacturerData = new byte[23];
                    // The first two bytes are ignored by the mask, the UUID follows them
                    manufacturerData[0] = 0;
                    manufacturerData[1] = 0;

                    System.arraycopy(ByteUtils.uuidToBytes(uuid), 0, manufacturerData, 2, 16);

                    // 76 is Apple's company identifier
                    ScanFilter.Builder scanFilterBuilder = new ScanFilter.Builder();
                    scanFilterBuilder.setManufacturerData(76, manufacturerData, manufacturerDataMask);
                    scanFilters.add(scanFilterBuilder.build());
                }
                else
                {
                    // Apple's iBeacon data starts with type 0x02 and length 0x15
                    scanFilters.add(new ScanFilter.Builder().setManufacturerData(76, new byte[] {0x02, 0x15}).build());
                }
            }
        }
        return scanFilters;
    }
}
