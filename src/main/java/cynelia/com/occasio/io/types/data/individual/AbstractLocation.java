/*
 * An immutable base for a coordinate pair that can be turned into a Maps LatLng.
 */
package cynelia.com.occasio.io.types.data.individual;

import com.google.android.gms.maps.model.LatLng;

/**
 * A latitude/longitude pair in degrees. Two locations are equal when both coordinates are.
 */
public abstract class AbstractLocation {
    private final double lat;
    private final double lng;

    protected AbstractLocation(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public LatLng getLatLng() {
        // A new LatLng is built on each call.
        return new LatLng(lat, lng);
    }

    public boolean isEqualTo(AbstractLocation other) {
        // Compares the exact doubles: 51.5 and 51.5000001 differ, and null is never equal.
        return other != null && lat == other.lat && lng == other.lng;
    }
}
