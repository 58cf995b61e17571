package cynelia.com.occasio.region.beacon.client.oreo;

import android.app.PendingIntent;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.beacon.client.base.ScanningBeaconClient;
import cynelia.com.occasio.region.beacon.manager.Beacon;
import cynelia.com.occasio.region.beacon.manager.BeaconManager;

public class OreoBeaconReceiver extends BroadcastReceiver {
    /**
     * Request code 0 and an unchanged intent make every call yield an equal PendingIntent. A
     * stopScan with a new one therefore still matches the earlier startScan. It is mutable
     * because the scanner adds the scan results to it.
     */
    public static PendingIntent createPendingIntent() {
        BaseOccasioApplication context = BaseOccasioApplication.getContext();
        Intent intent = new Intent(context, OreoBeaconReceiver.class);
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without a result list, such as ones carrying only an error code, are ignored.
        if (!intent.hasExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT)) {
            return;
        }
        for (ScanResult result : intent.<ScanResult>getParcelableArrayListExtra(
                BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT)) {

            // Unparseable results give null, which processBeacon ignores.
            Beacon beacon = ScanningBeaconClient.parseScanResult(result);
            Log.d("OreoBeaconReceiver", "onScanResult:" + (beacon != null ? beacon : "null"));
            BeaconManager.getInstance().processBeacon(beacon);
        }
    }
}
