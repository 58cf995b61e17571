/*
 * Ranges sighted beacons for registered listeners and reports when each one appears and
 * disappears. Scan receivers pass every parsed beacon to processBeacon on the shared instance,
 * which offers it to each RangeObserver. An observer drops weak signals, records a beacon's first
 * sighting, posts beaconDidAppear to the main thread when the listener's filters match, and
 * restarts a 10-second expiry timer on every sighting. When a timer fires, beaconDidDisappear is
 * posted with the strongest signal and its time. Adding an observer notifies the registry's
 * UpdateManager, which collectBeaconFilters hands to its callers.
 */
package cynelia.com.occasio.region.beacon.manager;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.DefaultUpdatables;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class BeaconManager {
    /**
     * Each observer holds its listener weakly, so a listener no longer referenced elsewhere stops
     * getting callbacks.
     */
    public interface BeaconListener {
        interface BeaconFilter {
            UUID getUuid();
            boolean matches(Beacon beacon);
        }

        void beaconDidAppear(Beacon beacon);
        /**
         * maxRssi is the highest RSSI over the whole stay, taken only from sightings at or above
         * the observer's minimum.
         */
        void beaconDidDisappear(Beacon beacon, long firstSeenMillis, long lastSeenMillis, int maxRssi);
        Set<BeaconFilter> getBeaconFilters(IUpdatables updatables);
    }


    /**
     * Wraps the observer set so that adding a new observer notifies its UpdateManager; removing
     * one does not.
     */
    private static class ObserverRegistry implements UpdatingType, Iterable<RangeObserver> {
        private final UpdateManager updateManager;
        private final Set<RangeObserver> observers;

        private ObserverRegistry() {
            this.updateManager = new UpdateManager();
            this.observers = new HashSet<>();
        }

        public void add(RangeObserver observer) {
            // RangeObserver keeps identity equality, so every addListener call adds a distinct
            // observer and notifies, even for a listener that is already registered.
            if (this.observers.add(observer)) {
                this.updateManager.notifyUpdate();
            }
        }

        public boolean remove(RangeObserver observer) {
            return this.observers.remove(observer);
        }

        public @Override UpdateManager getUpdateManager() {
            return this.updateManager;
        }

        public @Override Iterator<RangeObserver> iterator() {
            return observers.iterator();
        }
    }

    private static BeaconManager instance;
    private static final long rangeTimeoutMillis = TimeUnit.SECONDS.toMillis(10);

    public Set<BeaconListener.BeaconFilter> collectBeaconFilters(IUpdatables updatables) {
        // The observer registry is registered with the caller's updatables first, so they are tied
        // to later additions of observers as well as to each listener's own filters.
        updatables.add(this.observers);

        Set<BeaconListener.BeaconFilter> filters = new HashSet<>();
        for (RangeObserver observer : this.observers) {
            // An observer whose listener has been collected contributes no filters, but the
            // observer itself stays in the set.
            if (observer.listener.get() != null) {
                filters.addAll(observer.listener.get().getBeaconFilters(updatables));
            }
        }

        return filters;
    }

    public static BeaconManager getInstance() {
        // The instance is created on first use, and its constructor also registers the ping
        // listener, so ranging starts with the first beacon.
        if (instance == null) {
            instance = new BeaconManager();
        }
        return instance;
    }

    public void addListener(BeaconListener listener, int minRssi) {
        this.observers.add(new RangeObserver(listener, rangeTimeoutMillis, minRssi));
    }

    public void removeListener(BeaconListener listener) {
        // Matches are gathered first and removed afterwards, because removing from the HashSet
        // while iterating it would throw ConcurrentModificationException. A null listener removes
        // nothing; otherwise every observer of an equal listener is removed.
        List<RangeObserver> observersToRemove = new ArrayList<>();
        for (RangeObserver observer : this.observers) {
            if (listener != null && listener.equals(observer.listener.get())) {
                observersToRemove.add(observer);
            }
        }
        for (RangeObserver observerToRemove : observersToRemove) {
            this.observers.remove(observerToRemove);
        }
    }

    public boolean processBeacon(Beacon beacon) {
        if (beacon == null) {
            return false;
        }

        Log.v("BeaconManager", "foundBeacon: " + beacon.toString());
        boolean match = false;
        // Every observer sees the beacon, with no early exit. The result is true if any observer
        // accepted it, even when that listener's filters did not match.
        for (RangeObserver observer : this.observers) {
            if (observer.rangeBeacon(beacon)) {
                match = true;
            }
        }
        return match;
    }

    private static class RangeObserver {
        private static class TrackedBeacon {
            private final Beacon beacon;
            private long lastSeenMillis;  // exit time
            private long firstSeenMillis; // time of the strongest signal
            private int maxRssi;          // highest proximity

            private Timer timer;

            private TrackedBeacon(Beacon beacon, long seenMillis, int rssi) {
                this.beacon = beacon;
                this.lastSeenMillis = seenMillis;
                this.firstSeenMillis = seenMillis;
                this.maxRssi = rssi;
            }

            private void cancelTimer() {
                this.timer.cancel();
                this.timer = null;
            }

            private void scheduleExpiry(long timeoutMillis, RangeObserver observer) {
                // A new Timer is made after cancelTimer cleared the old one, since a cancelled
                // Timer rejects new tasks.
                if (this.timer == null) {
                    this.timer = new Timer();
                }
                final Timer scheduled = this.timer;

                this.timer.schedule(new TimerTask() {
                    public void run() {
                        synchronized (observer) {
                            // This guards against a task already running when rangeBeacon
                            // cancelled its timer. The task waits on the observer lock and then
                            // finds a newer timer. Example: a task fires at 10 s while a sighting
                            // holds the lock; the sighting swaps the timer, so the stale task
                            // returns without expiring.
                            if (TrackedBeacon.this.timer != scheduled) {
                                return;
                            }
                            // The values passed are those current when the task fires, not when it
                            // was scheduled.
                            observer.expireBeacon(beacon, firstSeenMillis, lastSeenMillis, maxRssi);
                        }
                    }
                }, timeoutMillis);
            }

            private void update(long seenMillis, int rssi) {
                this.lastSeenMillis = seenMillis;
                // Example: sightings at 1000 ms with -70 and at 2000 ms with -60 give maxRssi -60
                // and both times 2000. A later sighting at 3000 ms with -65 only moves
                // lastSeenMillis to 3000.
                if (this.maxRssi < rssi) {
                    this.maxRssi = rssi;
                    this.firstSeenMillis = seenMillis;
                }
            }
        }

        private static boolean matchesFilters(BeaconListener listener, Beacon beacon) {
            // Filters are fetched again on each call with the default updatables. One matching
            // filter is enough, and an empty set never matches.
            final Set<BeaconListener.BeaconFilter> filters = listener.getBeaconFilters(DefaultUpdatables.INSTANCE);
            for (BeaconListener.BeaconFilter filter : filters) {
                if (filter.matches(beacon)) {
                    return true;
                }
            }

            Log.d("BeaconManager.Observer", "beacon does not match observer: " + beacon.toString() + " - " + listener.toString());
            return false;
        }

        private final WeakReference<BeaconListener> listener;
        private final int minRssi;
        private final long timeoutMillis;
        /**
         * Entries are keyed by the beacon's hashCode, so beacons with equal hashes share one
         * entry.
         */
        private final SparseArray<TrackedBeacon> trackedBeacons;

        private static final String TAG = "BeaconManager.Observer";

        private final Handler handler;
        private void runOnHandler(Runnable runnable) { handler.post(runnable); }

        private RangeObserver(BeaconListener listener, long timeoutMillis) {
           this(listener, timeoutMillis, Integer.MIN_VALUE);
        }

        private RangeObserver(BeaconListener listener, long timeoutMillis, int minRssi) {
            this.listener = new WeakReference<>(listener);
            this.timeoutMillis = timeoutMillis;
            this.minRssi = minRssi;
            this.trackedBeacons = new SparseArray<>();

            // Listener callbacks are posted to the main thread, whichever thread constructs this.
            this.handler = new Handler(Looper.getMainLooper());
        }

        // Every sighting restarts the expiry timer; a beacon disappears once it has not been seen for the timeout.
        public synchronized boolean rangeBeacon(Beacon beacon) {
            // A rejected sighting neither creates an entry nor restarts its timer, so a beacon
            // whose signal stays weak expires as if unseen. With minRssi -80, a sighting at -85 is
            // ignored.
            if (beacon.getRssi() < minRssi) {
                Log.v(TAG, "range, rssi is too low, rssi: " + beacon.getRssi() + ", required: " + minRssi);
                return false;
            }

            final int beaconKey = beacon.hashCode();
            TrackedBeacon tracked = this.trackedBeacons.get(beaconKey);
            if (tracked != null) {
                tracked.cancelTimer();
                tracked.update(System.currentTimeMillis(), beacon.getRssi());
            } else {
                // Only a first sighting, or the first one after an expiry, can reach
                // beaconDidAppear; later sightings just refresh the entry.
                tracked = new TrackedBeacon(beacon, System.currentTimeMillis(), beacon.getRssi());
                this.trackedBeacons.put(beaconKey, tracked);

                if (this.listener != null) {
                    final BeaconListener listener = this.listener.get();
                    if (listener != null && matchesFilters(listener, beacon)) {
                        runOnHandler(new Runnable() {
                            public void run() {
                                listener.beaconDidAppear(beacon);
                            }
                        });
                    }
                }
            }

            // This runs for both new and known beacons. With the 10-second timeout, a beacon last
            // seen at 4 s disappears at 14 s.
            tracked.scheduleExpiry(this.timeoutMillis, this);
            return true;
        }

        private void expireBeacon(final Beacon beacon, final long firstSeenMillis, final long lastSeenMillis, final int maxRssi) {
            Log.v(TAG, "unrange beacon: " + beacon.toString());
            // Removing the entry means the next sighting of this beacon counts as a new
            // appearance.
            this.trackedBeacons.remove(beacon.hashCode());
            if (this.listener != null) {
                final BeaconListener listener = this.listener.get();
                // beaconDidDisappear is posted without a filter check, so it also reaches
                // listeners whose filters rejected the appearance.
                if (listener != null) {
                    runOnHandler(new Runnable() {
                        public void run() {
                            listener.beaconDidDisappear(beacon, firstSeenMillis, lastSeenMillis, maxRssi);
                        }
                    });
                }
            }
        }
    }

    private final ObserverRegistry observers;

    private BeaconManager() {
        this.observers = new ObserverRegistry();
        this.pingListener = new BeaconPingListener();
        // The ping observer has no RSSI minimum, so it accepts every sighting.
        this.observers.add(new RangeObserver(this.pingListener, rangeTimeoutMillis));
    }

    /**
     * This field holds the reference to the ping listener shown here, which keeps the observer's
     * weak reference from clearing.
     */
    private final BeaconPingListener pingListener;
}
