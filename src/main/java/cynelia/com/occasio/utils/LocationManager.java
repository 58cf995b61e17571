/*
 * Shares one device location among observers, each registered with a Condition that throttles how
 * often it hears about changes. Locations come from a LocationClient: a Google client by default,
 * or a fixed client after setLocation is given a non-null value. dispatchLocation hands a location
 * to the observable base, whose isConditionMet hook delegates to each Condition. Each Condition
 * remembers the last location and time it accepted and rejects updates that come too soon or are
 * too close. Adding or removing an observer asks the current client to refresh.
 */
package cynelia.com.occasio.utils;

import android.location.Location;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.update_notifications.ConditionalObservable;
import cynelia.com.occasio.update_notifications.DetailedObserver;

import com.google.android.gms.location.LocationRequest;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

public class LocationManager extends ConditionalObservable<Location, LocationManager.Condition> {
    private static LocationManager instance;

    /**
     * Replaced by setLocation, which releases the old client first.
     */
    private LocationClient state = new LocationClient.GoogleLocationClient(this);

    private LocationManager() {}

    public static LocationManager getInstance() {
        if (instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }

    @Override
    public Collection<Condition> getConditions() {
        return super.getConditions();
    }

    @Override
    public void addObserver(final DetailedObserver<Location, LocationManager.Condition> o, LocationManager.Condition condition) {
        super.addObserver(o, condition);
        state.refresh();
    }

    public Location getLocation() {
        return state.getLocation();
    }

    @Override
    protected boolean isConditionMet(Condition condition, Location value) {
        // state.isFixed() is passed as meetsCondition's isEmulator flag, so a fixed location
        // bypasses both the time and the distance throttling.
        return condition.meetsCondition(value, state.isFixed());
    }

    public void setLocation(Location loc) {
        // A non-null location pins the manager to it and dispatches it at once; null returns to
        // the Google client and does nothing if one is already active.
        if (loc != null) {
            state.release();
            state = new LocationClient.FixedLocationClient(loc);
            dispatchLocation(loc);
        } else {
            if (!(state instanceof LocationClient.GoogleLocationClient)) {
                state.release();
                state = new LocationClient.GoogleLocationClient(this);
            }
        }
    }

    public void dispatchLocation(Location loc) {
        super.notifyObservers(loc);
    }

    @Override
    public <S extends DetailedObserver<Location, Condition>> void removeObserver(S observer) {
        super.removeObserver(observer);
        state.refresh();
    }

    public static abstract class Condition {
        /**
         * Memory of the last accepted update; each Condition instance keeps its own, so observers
         * sharing an instance also share its throttling.
         */
        private Location mLastLocation = null;
        private long mLastTime = 0;

        /**
         * The private constructor means only the nested subclasses can extend Condition.
         */
        private Condition() {}

        private static boolean withinDisplacement(Location loc1, Location loc2, float min) {
            // Location.distanceTo returns meters, so every smallest displacement here is in
            // meters.
            return loc1.distanceTo(loc2) < min;
        }

        private boolean equalLatLng(Location other) {
            return bothNull(mLastLocation, other)
                    || (bothNotNull(mLastLocation, other)
                    && equalLatLngNotNull(mLastLocation, other, getSmallestDisplacement()));
        }

        private static boolean equalLatLngNotNull(Location loc1, Location loc2, float min) {
            return sameLocation(loc1, loc2)
                    || withinDisplacement(loc1, loc2, min);
        }

        /**
         * Either test is enough to reject: too soon after the last change, or at effectively the
         * same position. With BalancedCondition and a last change at 0 ms, an update at 4000 ms is
         * rejected because 4000 < 0 + 10000; at 12000 ms a 3 m move is rejected because 3 < 5,
         * while an 8 m move passes.
         */
        private boolean hasNotChanged(Location loc, long time) {
            return (time < (mLastTime + getRequestFastestInterval()))
                    || equalLatLng(loc);
        }

        /**
         * Accepting records the location and the current time, so the next call is measured
         * against this one; a rejected value leaves the memory untouched.
         */
        private boolean meetsCondition(Location that, boolean isEmulator) {
            long currentTime = System.currentTimeMillis();
            if (
                    !isEmulator && hasNotChanged(that, currentTime)
                    ) {
                return false;
            } else {
                onChanged(that, currentTime);
                return true;
            }
        }

        private static boolean sameLocation(Location loc1, Location loc2) {
            return loc1.getLatitude() == loc2.getLatitude() && loc1.getLongitude() == loc2.getLongitude();
        }

        public abstract long getInterval();
        public abstract int getPriority();
        public abstract long getRequestFastestInterval();
        public abstract float getSmallestDisplacement();

        /**
         * With zero fastest interval and zero displacement, only an identical latitude and
         * longitude is rejected, since distanceTo is never below 0.
         */
        public static class HighAccuracyCondition extends Condition {
            @Override
            public long getInterval() {
                return TimeUnit.SECONDS.toMillis(2);
            }

            @Override
            public int getPriority() {
                return LocationRequest.PRIORITY_HIGH_ACCURACY;
            }

            @Override
            public long getRequestFastestInterval() {
                return 0;
            }

            @Override
            public float getSmallestDisplacement() {
                return 0;
            }
        }

        public static class BalancedCondition extends Condition {
            @Override
            public long getInterval() {
                return TimeUnit.SECONDS.toMillis(30);
            }

            @Override
            public long getRequestFastestInterval() {
                return TimeUnit.SECONDS.toMillis(10);
            }

            @Override
            public int getPriority() {
                return LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
            }

            @Override
            public float getSmallestDisplacement() {
                return 5;
            }
        }

        public static class StandardCondition extends Condition {
            @Override
            public long getInterval() {
                return TimeUnit.MINUTES.toMillis(1);
            }

            @Override
            public long getRequestFastestInterval() {
                return TimeUnit.SECONDS.toMillis(10);
            }

            @Override
            public float getSmallestDisplacement() {
                // Read from global properties on every call, so a change to that setting applies
                // from the next comparison.
                return BaseOccasioApplication.getGlobalProperties().getLocationSmallestDisplacement();
            }

            @Override
            public int getPriority() {
                return LocationRequest.PRIORITY_NO_POWER;
            }
        }

        /**
         * Two nulls count as the same position; a null against a non-null location counts as a
         * change.
         */
        private static boolean bothNull(Location o1, Location o2) {
            return o1 == null && o2 == null;
        }
        private static boolean bothNotNull(Location o1, Location o2) {
            return o1 != null && o2 != null;
        }

        /**
         * Falls back to the manager's current location and records it as accepted, which also
         * restarts this condition's fastest-interval window; returns null when no location is
         * known.
         */
        public Location getCachedLocation() {
            if (mLastLocation != null) {
                return mLastLocation;
            } else {
                Location currentLocation = getInstance().getLocation();
                if (currentLocation != null) {
                    onChanged(currentLocation, System.currentTimeMillis());
                }
                return currentLocation;
            }
        }

        protected void onChanged(Location location, long time) {
            this.mLastLocation = location;
            this.mLastTime = time;
        }
    }

}
