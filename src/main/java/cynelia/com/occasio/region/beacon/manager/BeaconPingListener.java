/*
 * Turns each stay of a beacon into an entry ping and a later exit ping. On appearance, a new
 * session is stored for the beacon and the entry ping is sent; its reply fills in the entry id. On
 * disappearance, the exit time and strongest RSSI go into the beacon's current session. Whichever
 * of the two arrives second triggers the exit ping, after which the session is dropped.
 */
package cynelia.com.occasio.region.beacon.manager;

import android.util.Log;

import cynelia.com.occasio.api.retrofit.requests.region.APIBeaconPing;
import cynelia.com.occasio.update_notifications.IUpdatables;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class BeaconPingListener implements BeaconManager.BeaconListener, APIBeaconPing.onPingEntrySent {
    private static class PingSession {
        private int entryId;
        private long exitTimeMillis;
        private int exitRssi;

        // The exit ping is sent once the entry id has arrived and an exit has been recorded.

        private PingSession() {
            this.entryId = Integer.MIN_VALUE;
            // The long exit time uses the int sentinel widened to long, and isComplete compares
            // against that same value.
            this.exitTimeMillis = Integer.MIN_VALUE;
            this.exitRssi = Integer.MIN_VALUE;
        }

        private void setEntryId(int entryId) {
            this.entryId = entryId;
        }

        private void setExit(long exitTimeMillis, int exitRssi) {
            // overwrites any earlier exit
            this.exitTimeMillis = exitTimeMillis;
            this.exitRssi = exitRssi;
        }

        private boolean isComplete() {
            // Completion needs all three fields set away from the sentinel. Example: entry id 42
            // arrives first with no exit set, so nothing is sent; the later disappearance sets the
            // exit, and the exit ping goes out with 42.
            return this.entryId != Integer.MIN_VALUE && this.exitTimeMillis != Integer.MIN_VALUE && this.exitRssi != Integer.MIN_VALUE;
        }
    }

    /**
     * Keyed by Beacon equality, the map keeps only the newest session among equal beacons.
     */
    private final HashMap<Beacon, PingSession> activeBeacons;
    public BeaconPingListener() {
        this.activeBeacons = new HashMap<Beacon, PingSession>();
    }

    // BeaconManager.BeaconListener
    public void beaconDidAppear(final Beacon beacon) {
        // A re-appearance of an equal beacon starts a new session; an earlier unfinished one keeps
        // receiving its own entry reply.
        Log.d("BeaconPingObserver", "beaconDidAppear: (" + beacon.toString() + ")");
        final PingSession session = new PingSession();
        this.activeBeacons.put(beacon, session);
        // The reply writes into the session captured here, not the map's current one, so it lands
        // in its own session even after a newer one replaced it.
        APIBeaconPing.sendBeaconPingEntry(beacon, Calendar.getInstance(), new APIBeaconPing.onPingEntrySent() {
            public void pingEntrySuccess(int entryId, Beacon repliedBeacon) {
                session.setEntryId(entryId);
                sendExitIfComplete(beacon, session);
            }
        });
    }

    public void beaconDidDisappear(Beacon beacon, long firstSeenMillis, long lastSeenMillis, int maxRssi) {
        if (this.activeBeacons.containsKey(beacon)) {
            Log.d("BeaconPingObserver", "beaconDidDisappear: (" + beacon.toString() + "), transit: " + firstSeenMillis + ", exit: " + lastSeenMillis + ", rssi: " + maxRssi);
            PingSession session = this.activeBeacons.get(beacon);
            // The exit time is the last sighting and the exit RSSI is the strongest one;
            // firstSeenMillis is only logged.
            session.setExit(lastSeenMillis, maxRssi);
            sendExitIfComplete(beacon, session);
        } else {
            // This branch is reached when no session exists, for example after its exit ping was
            // already sent.
            Log.e("BeaconPingObserver", "beaconDidDisappear, !mCurrentBeacons.containsKey(beacon)");
        }
    }

    public Set<BeaconManager.BeaconListener.BeaconFilter> getBeaconFilters(IUpdatables updatables) {
        Set<BeaconFilter> filters = new HashSet<>();
        filters.add(new BeaconFilter() {
            // This is one catch-all filter with no UUID, and it registers nothing with the
            // updatables.
            public UUID getUuid() { return null; }
            public boolean matches(Beacon beacon) { return true; }
        });
        return filters;
    }

    // APIBeaconPing.onPingEntrySent
    public void pingEntrySuccess(int entryId, Beacon beacon) {
        // Unlike the per-session reply in beaconDidAppear, this fills whichever session is current
        // for the beacon and ignores replies for beacons that have none.
        if (this.activeBeacons.containsKey(beacon)) {
            final PingSession session = this.activeBeacons.get(beacon);
            session.setEntryId(entryId);
            sendExitIfComplete(beacon, session);
        }
    }

    private void sendExitIfComplete(Beacon beacon, PingSession session) {
        if (beacon == null || session == null) {
            return;
        }

        if (!session.isComplete()) {
            return;
        }

        final Calendar exitTime = Calendar.getInstance();
        exitTime.setTimeInMillis(session.exitTimeMillis);

        APIBeaconPing.sendBeaconPingExit(session.entryId, session.exitRssi, exitTime);
        // Removing only when the map still holds this session keeps alive a newer session for an
        // equal beacon that started after this one.
        if (this.activeBeacons.get(beacon) == session) {
            this.activeBeacons.remove(beacon);
        }
    }
}
