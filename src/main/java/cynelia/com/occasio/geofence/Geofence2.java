/*
 * Holds one circular region read from a JSON object with latitude, longitude and radius keys. The
 * values are fixed after construction and feed both the hash and the printable form.
 */
package cynelia.com.occasio.geofence;

import org.json.JSONException;
import org.json.JSONObject;

public class Geofence2 {

    private final double latitude;

    private final double longitude;

    private final float radius;

    public Geofence2(final JSONObject geofenceData) throws JSONException {
        this.latitude = geofenceData.getDouble("latitude");
        this.longitude = geofenceData.getDouble("longitude");
        // getDouble throws JSONException when a key is missing or not numeric. The radius is
        // rounded to a whole number before being stored as a float, so 12.6 becomes 13.0 and 12.4
        // becomes 12.0.
        this.radius = Math.round(geofenceData.getDouble("radius"));
    }

    /*
    Getters
     */

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public float getRadius() {
        return this.radius;
    }

    /*
    Object Methods
     */

    @Override
    public boolean equals(final Object obj) {
        // Two geofences compare equal when their hashCode values match, and that value is derived
        // from the three fields below.
        return this.hashCode() == obj.hashCode();
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Uses the usual 31-multiplier combination starting from 1, and the float radius is
        // widened to double before hashing.
        result = 31 * result + Double.valueOf(latitude).hashCode();
        result = 31 * result + Double.valueOf(longitude).hashCode();
        result = 31 * result + Double.valueOf(radius).hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "Geofence " + latitude + ", " + longitude + ", " + radius;
    }

}
