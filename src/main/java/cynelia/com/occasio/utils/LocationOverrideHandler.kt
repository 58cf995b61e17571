/*
 * Applies a location override carried in a URI to the shared LocationManager. Only URIs whose path
 * is exactly "/location" are acted on, and the "override" query parameter either clears the
 * location or replaces it with a parsed coordinate pair stamped with the current time.
 */
package cynelia.com.occasio.utils

import android.location.Location
import android.net.Uri
import android.text.TextUtils
import java.util.Calendar

object LocationOverrideHandler {
    @JvmStatic
    fun handleLocationUri(uri: Uri?) {
        // A null URI or any other path is ignored without touching the current location.
        if (uri == null || uri.path != "/location") {
            return
        }

        applyLocationOverride(uri)
    }

    /**
     * Overrides the current location with the "lat,lng" given in the "override" query parameter,
     * or clears the override when the parameter is "none".
     */
    private fun applyLocationOverride(uri: Uri) {
        val locationOverride = uri.getQueryParameter("override") ?: return
        if (!TextUtils.isEmpty(locationOverride)) {
            if ("none" == locationOverride) {
                LocationManager.getInstance().setLocation(null)
            } else {
                // For example, "52.5, 13.4" splits into two parts that trim and parse to 52.5 and
                // 13.4, while "1,2,3" or "1" has the wrong count and is ignored.
                val parts = locationOverride.split(",")
                if (2 == parts.size) {
                    // Any part that does not parse stops here and leaves the current location
                    // unchanged.
                    val lat = parts[0].trim().toDoubleOrNull() ?: return
                    val lng = parts[1].trim().toDoubleOrNull() ?: return
                    if (lat.isNaN() || lng.isNaN() || lat.isInfinite() || lng.isInfinite()) {
                        return
                    }
                    val location = Location("Occasio App Control").apply {
                        latitude = lat
                        longitude = lng
                        time = Calendar.getInstance().timeInMillis
                    }
                    LocationManager.getInstance().setLocation(location)
                }
            }
        }
    }
}
