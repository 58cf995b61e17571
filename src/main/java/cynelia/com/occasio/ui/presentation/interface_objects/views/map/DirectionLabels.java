package cynelia.com.occasio.ui.presentation.interface_objects.views.map;

/**
 * Formatted distance and walking time of a route.
 */
public class DirectionLabels {

	private final String distance;
	private final String time;

	public DirectionLabels(String distance, String time) {
		this.distance = distance;
		this.time = time;
	}

	public String getDistance() {
		return distance;
	}

	public String getTime() {
		return time;
	}
}
