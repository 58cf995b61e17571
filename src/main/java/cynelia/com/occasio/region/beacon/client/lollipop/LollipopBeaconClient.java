/*
 * Starts beacon scanning on devices that deliver results through a ScanCallback. startScanInternal
 * only launches LollipopBeaconService; that service then gets this client and calls startScanning
 * and stopScanning with its own callback, using the inherited scanner, settings and filters.
 */
package cynelia.com.occasio.region.beacon.client.lollipop;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.beacon.client.base.ScanningBeaconClient;
import cynelia.com.occasio.logging.Logger;

import java.util.List;

public class LollipopBeaconClient extends ScanningBeaconClient {
    public LollipopBeaconClient(BluetoothAdapter adapter, BluetoothLeScanner scanner) {
        super(adapter, scanner);
    }

    @Override
    public void startScanInternal() {
        Context context = BaseOccasioApplication.getContext();
        try {
            // startService can throw IllegalStateException, for example when a background service
            // may not be started. The exception is logged and no scan begins.
            context.startService(new Intent(context, LollipopBeaconService.class));
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Logger.logException(e);
        }
    }

    public void startScanning(ScanCallback callback) {
        // Stopping the same callback first means a repeated start does not register it twice,
        // which the scanner would reject.
        stopScanning(callback);

        List<ScanFilter> filters = buildScanFilters();
        // With null or empty filters, no scan starts, and because the earlier scan was already
        // stopped, scanning stays off.
        if (filters != null && !filters.isEmpty()) {
            this.scanner.startScan(filters, this.settings, callback);
        } else {
            Log.d("LollipopBeaconClient", "Null or Empty filters");
        }
    }

    public void stopScanning(ScanCallback callback) {
        if (this.adapter.isEnabled()) {
            this.scanner.stopScan(callback);
        }
    }

    @Override
    protected String getLogTag() {
        return "LollipopBeaconClient";
    }
}
