/*
 * Map view that lets a GestureDetector watch every touch before normal dispatch, so that a
 * confirmed single tap reports its x and y in view coordinates to the registered listener.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import com.google.android.gms.maps.MapView

class OccasioMapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : MapView(context, attrs) {

	private var tapDetector: GestureDetector = GestureDetector(context, MapGestureTap())

	var mapTouchListener: OnMapTouchListener? = null

	inner class MapGestureTap : GestureDetector.SimpleOnGestureListener() {

		override fun onSingleTapConfirmed(e : MotionEvent?): Boolean {
			mapTouchListener?.run { e?.let { mapTouchListener?.onMapTouch(it.x, it.y) } }
			return super.onSingleTapConfirmed(e)
		}

	}

	override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
		// The detector's result is ignored, so the map still receives and handles every event
		// itself.
		tapDetector.onTouchEvent(ev)
		return super.dispatchTouchEvent(ev)
	}

	fun setOnMapTouchListener(mapTouchListener: OnMapTouchListener?) {
		this.mapTouchListener = mapTouchListener
	}
}
