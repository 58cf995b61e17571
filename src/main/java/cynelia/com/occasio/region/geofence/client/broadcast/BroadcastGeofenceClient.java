/*
 * Geofence client whose fence events arrive as broadcasts. getPendingIntent hands out
 * BroadcastGeofenceReceiver's shared PendingIntent, and startScan runs the base class's startScan
 * before startScanInternal.
 */
package cynelia.com.occasio.region.geofence.client.broadcast;

import android.app.PendingIntent;
import android.util.Log;

import cynelia.com.occasio.geofence.client.base.BaseGeofenceClient;

import com.google.android.gms.location.GeofencingClient;

public class BroadcastGeofenceClient extends BaseGeofenceClient {

    public BroadcastGeofenceClient(GeofencingClient client) {
        super(client);
    }

    @Override
    public void startScan() {
        super.startScan();
        Log.d("BroadcastGeofenceClient", "startScan");
        startScanInternal();
    }

    @Override
    public PendingIntent getPendingIntent() {
        return BroadcastGeofenceReceiver.createPendingIntent();
    }
}
