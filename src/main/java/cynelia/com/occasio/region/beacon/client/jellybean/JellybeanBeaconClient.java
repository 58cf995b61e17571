package cynelia.com.occasio.region.beacon.client.jellybean;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import cynelia.com.occasio.beacon.client.base.BaseBeaconClient;
import cynelia.com.occasio.region.beacon.manager.BeaconManager;

/**
 * Scans with the adapter's LE scan, which has no manufacturer data filters: every advertisement
 * is parsed and BeaconManager's listeners filter the beacons.
 */
public class JellybeanBeaconClient extends BaseBeaconClient {
    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // parseBeacon gives null for anything but an iBeacon, which processBeacon drops.
            BeaconManager.getInstance().processBeacon(parseBeacon(scanRecord, rssi));
        }
    };

    public JellybeanBeaconClient(BluetoothAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void startScanInternal() {
        // The filters are only collected so that a change of the listeners or of the Bluetooth
        // state starts the scan again.
        getBeaconFilters();

        // Stops a running scan with the same callback first, so repeated starts do not stack.
        this.adapter.stopLeScan(scanCallback);
        this.adapter.startLeScan(scanCallback);
    }

    @Override
    protected String getLogTag() {
        return "JellybeanBeaconClient";
    }
}
