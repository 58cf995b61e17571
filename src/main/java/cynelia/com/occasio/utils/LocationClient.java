/*
 * Supplies the current device location, either live from the fused location provider or as one
 * constant value. GoogleLocationClient only requests updates while an activity is started and its
 * LocationManager has at least one condition. The request settings are merged from all conditions,
 * and each new fix is passed back to the manager. If the permission check reports state it depends
 * on, an observer on that state calls refresh, which drops the request and asks again. release
 * undoes all of this. FixedLocationClient always returns the location it was built with and
 * ignores refresh and release.
 */
package cynelia.com.occasio.utils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.scream.functions.environment.LocationPermission;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.ui.DelegateActivity;
import cynelia.com.occasio.ui.LifecycleDispatcher;
import cynelia.com.occasio.update_notifications.Observer;
import cynelia.com.occasio.update_notifications.UpdatablesSet;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Collection;

interface LocationClient {
    Location getLocation();

    void refresh();

    boolean isFixed();

    void release();

    class GoogleLocationClient implements LocationClient, LifecycleDispatcher.ActivityListener {
        private final LocationManager locationManager;
        /**
         * Fires when any update manager it was registered on reports a change, re-running the
         * request with current conditions and permission.
         */
        private final Observer updateObserver = new Observer() {
            @Override
            protected void update() {
                GoogleLocationClient.this.refresh();
            }
        };
        /**
         * Stores every fix so getLocation can return it. If the conditions have since emptied
         * while started, updates are stopped instead of dispatched; otherwise the fix is handed to
         * the manager.
         */
        private final LocationCallback locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                lastLocation = locationResult.getLastLocation();
                if (locationManager.getConditions().isEmpty() && started) {
                    removeUpdates();
                } else {
                    locationManager.dispatchLocation(lastLocation);
                }
            }
        };
        private final LocationPermission permission;
        private final FusedLocationProviderClient fusedClient;
        private Location lastLocation;
        /**
         * Set only between onStart and onStop (and cleared by release); no location request is
         * made while it is false.
         */
        private boolean started = false;

        public GoogleLocationClient(LocationManager locationManager) {
            this.locationManager = locationManager;
            this.permission = new LocationPermission();
            this.fusedClient = LocationServices.getFusedLocationProviderClient(BaseOccasioApplication.getContext());
            // Registers for activity lifecycle callbacks; release removes this registration.
            LifecycleDispatcher.getInstance().addWeakListener(this);
        }

        /**
         * Both a started activity and a non-empty condition set are required, so refresh before
         * onStart does nothing.
         */
        private void requestIfStarted() {
            if (started && !locationManager.getConditions().isEmpty()) {
                requestUpdates();
            }
        }

        @Override
        public boolean isFixed() {
            // Locations here change over time, unlike FixedLocationClient.
            return false;
        }

        @Override
        public Location getLocation() {
            return lastLocation;
        }

        @Override
        public void onStart(DelegateActivity activity) {
            started = true;
            requestIfStarted();
        }

        @Override
        public void onStop(DelegateActivity activity) {
            started = false;
            removeUpdates();
        }

        private void removeUpdates() {
            fusedClient
                    .removeLocationUpdates(locationCallback)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Log.v("LocationClient.Google", "remove - onConnectionSuccess");
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.v("LocationClient.Google", "remove - onConnectionFailed", e);
                        }
                    });
        }

        @SuppressLint("MissingPermission")
        private void requestUpdates() {
            UpdatablesSet updatables = new UpdatablesSet();
            Collection<LocationManager.Condition> conditions = locationManager.getConditions();
            // The permission check may add the state it depends on to updatables. If there are no
            // conditions or permission is missing, no request is sent, but the observer is still
            // re-registered below.
            if (!conditions.isEmpty() && permission.execute(updatables)) {
                // Each setting is the smallest value among all conditions, capped at these
                // starting values; e.g. intervals of 10000 and 5000 give 5000, so the most
                // demanding condition wins.
                long newInterval = Integer.MAX_VALUE;
                long newRequestFastestInterval = Integer.MAX_VALUE;
                float newSmallestDisplacement = Float.MAX_VALUE;
                // The starting priority is 105; a condition with a lower priority value replaces
                // it.
                int newPriority = 105;
                for (LocationManager.Condition condition : conditions) {
                    newInterval = Math.min(condition.getInterval(), newInterval);
                    newRequestFastestInterval = Math.min(condition.getRequestFastestInterval(), newRequestFastestInterval);
                    newSmallestDisplacement = Math.min(condition.getSmallestDisplacement(), newSmallestDisplacement);
                    newPriority = Math.min(condition.getPriority(), newPriority);
                }
                LocationRequest request = LocationRequest.create();
                request.setInterval(newInterval);
                request.setFastestInterval(newRequestFastestInterval);
                request.setSmallestDisplacement(newSmallestDisplacement);
                request.setPriority(newPriority);
                fusedClient
                        .requestLocationUpdates(request, locationCallback, Looper.getMainLooper())
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                Log.v("LocationClient.Google", "request - onConnectionSuccess");
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                Log.v("LocationClient.Google", "request - onConnectionFailed", e);
                            }
                        });
            }
            // Clearing first means the observer stays attached only to the update managers from
            // this call's permission check, never to ones gathered earlier.
            updateObserver.removeFromAllUpdateManagers();
            for (UpdatingType updatingType : updatables) {
                updatingType.getUpdateManager().addObserver(updateObserver);
            }
        }

        @Override
        public void onCreate(DelegateActivity activity) {

        }

        @Override
        public void onResume(DelegateActivity activity) {

        }

        @Override
        public void onPause(DelegateActivity activity) {

        }

        @Override
        public void onDestroy(DelegateActivity activity) {

        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

        }

        @Override
        public void onRequestPermissionsResult() {

        }

        @Override
        public void refresh() {
            // Removing before requesting again replaces the old request with one built from the
            // current conditions.
            removeUpdates();
            requestIfStarted();
        }

        @Override
        public void release() {
            started = false;
            // Detaching the observer stops later permission changes from re-requesting updates
            // after release.
            updateObserver.removeFromAllUpdateManagers();
            removeUpdates();
            LifecycleDispatcher.getInstance().removeListener(this);
        }
    }

    class FixedLocationClient implements LocationClient {
        private final Location location;

        public FixedLocationClient(Location location) {
            this.location = location;
        }

        @Override
        public Location getLocation() {
            return location;
        }

        @Override
        public void refresh() {

        }

        @Override
        public boolean isFixed() {
            return true;
        }

        @Override
        public void release() {

        }
    }
}
