package cynelia.com.occasio.ui.presentation.interface_objects.views.map;

import android.location.Location;

import cynelia.com.occasio.utils.LocationManager;

import com.google.android.gms.maps.model.LatLng;

/**
 * Location updates for a map on screen: every new fix, at high accuracy.
 */
public class MapViewLocationCondition extends LocationManager.Condition.HighAccuracyCondition {

	/**
	 * The last known fix, or null when there is none yet.
	 */
	public LatLng getCachedLatLng() {
		Location location = getCachedLocation();
		return location != null ? new LatLng(location.getLatitude(), location.getLongitude()) : null;
	}
}
