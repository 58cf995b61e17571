/*
 * Hosts the callback-based scan for LollipopBeaconClient. Each start command fetches the shared
 * client and starts scanning with this service's single callback, and destruction stops that same
 * callback. Every result, single or batched, is parsed into a Beacon and handed to BeaconManager,
 * which does the ranging. When the factory holds a client of another type, both paths only log
 * ClientNotFound.
 */
package cynelia.com.occasio.region.beacon.client.lollipop;

import android.annotation.TargetApi;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.util.Log;

import cynelia.com.occasio.beacon.client.BeaconClient;
import cynelia.com.occasio.beacon.client.base.BeaconService;
import cynelia.com.occasio.beacon.client.base.ScanningBeaconClient;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.region.base.client.ClientNotFound;
import cynelia.com.occasio.region.beacon.manager.Beacon;
import cynelia.com.occasio.region.beacon.manager.BeaconManager;

import java.util.List;

@TargetApi(21)
public class LollipopBeaconService extends BeaconService {
    private LollipopBeaconClient getClient() {
        BeaconClient beaconClient = BeaconClient.BeaconClientFactory.getInstance();
        if (beaconClient instanceof LollipopBeaconClient) {
            return (LollipopBeaconClient) beaconClient;
        }

        return null;
    }

    @Override
    public void onDestroy() {
        LollipopBeaconClient client = getClient();
        if (client != null) {
            // The scanner can find and stop the scan only because this is the same callback object
            // that onStartCommand started it with.
            client.stopScanning(this.scanCallback);
        } else {
            Logger.printExceptionToConsole("LollipopBeaconService", new ClientNotFound());
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LollipopBeaconClient client = getClient();
        if (client != null) {
            client.startScanning(this.scanCallback);
        } else {
            Logger.printExceptionToConsole("LollipopBeaconService", new ClientNotFound());
        }
        // START_STICKY lets the system recreate the service after it is killed and call
        // onStartCommand again, so scanning restarts.
        return START_STICKY;
    }

    /**
     * This is kept as a field rather than a new object per call, so start and stop refer to one
     * registration.
     */
    private final ScanCallback scanCallback = new ScanCallback() {
        private void handleScanResult(ScanResult result) {
            // A result that parses to null is still passed on; processBeacon returns false for
            // null and tracks nothing.
            Beacon beacon = ScanningBeaconClient.parseScanResult(result);
            Log.v("LollipopBeaconService", "onScanResult: " + (beacon != null ? beacon.toString() : "null"));
            BeaconManager.getInstance().processBeacon(beacon);
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            handleScanResult(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                handleScanResult(result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.v("LollipopBeaconService", "onScanFailed: " + errorCode);
            // Failures are only logged with no retry, so scanning stays stopped until the next
            // start command.
            Logger.printExceptionToConsole("LollipopBeaconService", new Exception("Bluetooth scan failure: " + errorCode));
        }
    };
}
