/*
 * Holds the uuid, major, minor and signal strength of one iBeacon advertisement as an immutable
 * value. Identity comes from the first three fields only, so a hash-based collection keyed by
 * Beacon treats repeated sightings of one beacon as a single key.
 */
package cynelia.com.occasio.region.beacon.manager;

/**
 * One sighting of an iBeacon. Equality and hash code leave out the rssi, so sightings of the same
 * beacon with different signal strengths are equal.
 */
public class Beacon {
    private final String uuid;
    private final int major;
    private final int minor;
    /**
     * Read only by the getter and toString, never by equals or hashCode.
     */
    private final int rssi;

    public Beacon(String uuid, int major, int minor, int rssi) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.rssi = rssi;
    }

    public String getUuid() {
        return uuid;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getRssi() {
        return rssi;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Beacon)) {
            return false;
        }
        Beacon other = (Beacon) obj;
        // The uuid comparison is null-aware, so two beacons with null uuids and the same major and
        // minor are equal.
        return major == other.major && minor == other.minor
                && (uuid == null ? other.uuid == null : uuid.equals(other.uuid));
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, with 0 for a null uuid; for a null uuid, major 1
        // and minor 2: (0*31+1)*31+2 = 33.
        int result = uuid != null ? uuid.hashCode() : 0;
        result = 31 * result + major;
        result = 31 * result + minor;
        return result;
    }

    @Override
    public String toString() {
        return "Beacon " + uuid + " " + major + " " + minor + ", rssi: " + rssi;
    }
}
