/*
 * Starts beacon scanning on devices that deliver results by broadcast. The scan is bound to a
 * PendingIntent aimed at OreoBeaconReceiver, so results arrive without a running service, and each
 * start first stops the scan bound to that intent.
 */
package cynelia.com.occasio.region.beacon.client.oreo;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.util.Log;

import cynelia.com.occasio.beacon.client.base.ScanningBeaconClient;
import cynelia.com.occasio.logging.Logger;

import java.util.List;

public class OreoBeaconClient extends ScanningBeaconClient {
    /**
     * Created once per client. Stop and start both use it, so a new scan replaces the old one
     * instead of adding a second.
     */
    private final PendingIntent scanPendingIntent = OreoBeaconReceiver.createPendingIntent();

    public OreoBeaconClient(BluetoothAdapter adapter, BluetoothLeScanner scanner) {
        super(adapter, scanner);
    }

    @Override
    public void startScanInternal() {
        this.scanner.stopScan(this.scanPendingIntent);

        List<ScanFilter> filters = buildScanFilters();
        if (filters != null && !filters.isEmpty()) {
            int result = this.scanner.startScan(filters, this.settings, this.scanPendingIntent);
            // startScan returns 0 on success; any other code means the scan failed, which is
            // logged here with no retry.
            if (result != 0) {
                Log.d("OreoBeaconClient", "Bluetooth scan failure: " + result);
                Logger.logException(new Exception("Bluetooth scan failure: " + result));
            }
        } else {
            Log.d("OreoBeaconClient", "Null or Empty filters");
        }
    }

    @Override
    protected String getLogTag() {
        return "OreoBeaconClient";
    }
}
