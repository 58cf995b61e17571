package cynelia.com.occasio.ui.presentation.interface_objects.views.map;

/**
 * Told of a confirmed single tap on the map, in view pixels.
 */
public interface OnMapTouchListener {
	void onMapTouch(float x, float y);
}
