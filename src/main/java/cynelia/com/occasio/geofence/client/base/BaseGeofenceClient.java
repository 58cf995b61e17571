/*
 * Registers geofences from GeofenceManager with the Play Services GeofencingClient and delivers
 * transitions to the PendingIntent a subclass supplies. startScan itself only sends a geofence
 * ping entry to the API. The registration runs in startScanInternal, which is reached when a
 * permission request finishes, through the activity lifecycle listener, and whenever a source
 * reported by GeofenceManager updates the shared observer. Each rebuild first removes the ids kept
 * in requestIds from the last round, then registers the current geofences and re-subscribes the
 * observer.
 */
package cynelia.com.occasio.geofence.client.base;

import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.api.retrofit.requests.region.APIGeofences;
import cynelia.com.occasio.permissions.PermissionType;
import cynelia.com.occasio.geofence.client.GeofenceClient;
import cynelia.com.occasio.geofence.Geofence2;
import cynelia.com.occasio.geofence.GeofenceManager;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.ui.DelegateActivity;
import cynelia.com.occasio.ui.LifecycleDispatcher;
import cynelia.com.occasio.update_notifications.Observer;
import cynelia.com.occasio.update_notifications.UpdatablesSet;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("AnonymousHasLambdaAlternative")
public abstract class BaseGeofenceClient implements GeofenceClient
{

    private final GeofencingClient geofencingClient;
    /**
     * Request ids registered by the last rebuild; stopScanInternal removes exactly these and then
     * empties the list.
     */
    private final List<String> requestIds;
    private final LifecycleDispatcher.ActivityListener delegate;

    private final Observer observer = new Observer()
    {
        @Override
        protected void update()
        {
            startScanInternal();
        }
    };

    public abstract PendingIntent getPendingIntent();

    public BaseGeofenceClient(GeofencingClient geofencingClient)
    {
        this.geofencingClient = geofencingClient;
        requestIds = new ArrayList<>();

        delegate = new LifecycleDispatcher.ActivityListener()
        {
            @Override
            public void onRequestPermissionsResult()
            {
                // Runs on any permission result, granted or not; the permission check in
                // startScanInternal decides whether anything happens.
                startScanInternal();
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data)
            {

            }

            @Override
            public void onCreate(DelegateActivity activity)
            {

            }

            @Override
            public void onDestroy(DelegateActivity activity)
            {

            }

            @Override
            public void onPause(DelegateActivity activity)
            {

            }

            @Override
            public void onResume(DelegateActivity activity)
            {

            }

            @Override
            public void onStart(DelegateActivity activity)
            {

            }

            @Override
            public void onStop(DelegateActivity activity)
            {

            }
        };

        // The delegate field holds a strong reference to this listener for as long as the client
        // exists.
        LifecycleDispatcher.getInstance().addWeakListener(delegate);
    }

    @Override
    public void startScan()
    {
        Log.d("BaseGeofenceClient", "startScan");
        APIGeofences.sendGeofencePingEntry();
    }

    protected void startScanInternal()
    {
        // Without location permission it returns before removing old geofences or touching the
        // observer, so earlier registrations and subscriptions stay as they were.
        if (!PermissionType.LocationPermission.isGranted(BaseOccasioApplication.getContext()))
        {
            return;
        }

        Log.d("BaseGeofenceClient", "startScanInternal");

        // Old ids are cleared first, so requestIds holds only this round's ids instead of piling
        // up across rebuilds.
        stopScanInternal();

        UpdatablesSet outUpdatables = new UpdatablesSet();
        SparseArray<Geofence2> geofences = GeofenceManager.getInstance().getGeofences(outUpdatables);

        if (geofences.size() > 0)
        {
            List<Geofence> geofenceList = new ArrayList<>();
            for (int i = 0; i < geofences.size(); i++)
            {
                int hash = geofences.keyAt(i);
                Geofence2 geofence = geofences.get(hash);

                // The SparseArray key becomes the request id; for example, key 42 gives "42".
                String requestId = String.valueOf(hash);
                requestIds.add(requestId);
                Geofence geo = new Geofence.Builder()
                    .setRequestId(requestId)
                    .setCircularRegion(geofence.getLatitude(), geofence.getLongitude(), geofence.getRadius())
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setNotificationResponsiveness(0)
                    .build();
                geofenceList.add(geo);
            }

            // INITIAL_TRIGGER_ENTER makes a geofence fire right after it is added if the device is
            // already inside it.
            GeofencingRequest geofencingRequest = new GeofencingRequest.Builder()
                .addGeofences(geofenceList)
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                .build();

            // Both listeners only log. On failure the ids stay in requestIds, so the next rebuild
            // still asks to remove them.
            geofencingClient.addGeofences(geofencingRequest, getPendingIntent()).addOnSuccessListener(new OnSuccessListener<Void>()
            {
                @Override
                public void onSuccess(Void result)
                {
                    Log.d("BaseGeofenceClient", "Add - onSuccess");
                }
            }).addOnFailureListener(new OnFailureListener()
            {
                @Override
                public void onFailure(Exception e)
                {
                    Log.d("BaseGeofenceClient", "Add - onFailure");
                }
            });
        }

        // Runs even when there are no geofences, so an empty result still subscribes to its
        // sources and a later update can add geofences; removing first keeps the observer only on
        // this round's sources.
        observer.removeFromAllUpdateManagers();

        for (UpdatingType updatable : outUpdatables)
        {
            updatable.getUpdateManager().addObserver(observer);
        }
    }

    protected void stopScanInternal()
    {
        Log.d("BaseGeofenceClient", "stopScanInternal");
        // With no ids the remove call is skipped, and the list is cleared right away rather than
        // after the remove task finishes.
        if (!requestIds.isEmpty())
        {
            geofencingClient.removeGeofences(requestIds).addOnSuccessListener(new OnSuccessListener<Void>()
            {
                @Override
                public void onSuccess(Void result)
                {
                    Log.d("BaseGeofenceClient", "Remove - onSuccess");
                }
            }).addOnFailureListener(new OnFailureListener()
            {
                @Override
                public void onFailure(Exception e)
                {
                    Log.d("BaseGeofenceClient", "Remove - onFailure");
                }
            });
        }

        requestIds.clear();
    }
}
