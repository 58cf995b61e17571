/*
 * Receives geofencing broadcasts from Play services through the PendingIntent that
 * createPendingIntent builds, and passes entry events on to GeofenceManager. onReceive drops
 * events that carry an error and any transition other than enter. It then gives the manager
 * singleton the request ID of each triggering geofence, parsed as an integer.
 */
package cynelia.com.occasio.region.geofence.client.broadcast;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.geofence.GeofenceManager;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.List;

public class BroadcastGeofenceReceiver extends BroadcastReceiver {
    private static final String RECEIVER_TAG = "BroadcastGeofenceReceiv";

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT makes every call yield the same broadcast
     * PendingIntent. Repeated registrations therefore all target this one receiver. It is mutable
     * because Play services adds the geofencing event to it.
     */
    public static PendingIntent createPendingIntent() {
        BaseOccasioApplication app = BaseOccasioApplication.getContext();
        return PendingIntent.getBroadcast(app, 0, new Intent(app, BroadcastGeofenceReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(RECEIVER_TAG, "onStartCommand");

        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // An event with an error carries no usable transition or geofence list, so nothing is
        // forwarded.
        if(geofencingEvent.hasError())
            return;

        int transition = geofencingEvent.getGeofenceTransition();
        // Exit and dwell transitions are ignored, so only entering a fence is reported.
        if(transition != Geofence.GEOFENCE_TRANSITION_ENTER)
            return;

        List<Geofence> geofences = geofencingEvent.getTriggeringGeofences();
        for (Geofence geofence: geofences){
            Log.d(RECEIVER_TAG, "onScanResult:" + geofence.getRequestId());
            // Request IDs must be decimal integer strings. Any other ID makes Integer.valueOf
            // throw NumberFormatException, and the remaining geofences in this event are then not
            // processed.
            GeofenceManager.getInstance().onGeofenceFound(Integer.valueOf(geofence.getRequestId()));
        }
    }
}
