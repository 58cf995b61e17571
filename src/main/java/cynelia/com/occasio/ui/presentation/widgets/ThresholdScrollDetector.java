package cynelia.com.occasio.ui.presentation.widgets;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Accepts a scroll gesture only when it runs more along an axis the view scrolls in than across
 * it, so that a nested list leaves crosswise drags to its parent.
 */
public class ThresholdScrollDetector extends GestureDetector.SimpleOnGestureListener {

	/** A view that tells in which directions it scrolls. */
	public interface ScrollingView {
		boolean canScrollHorizontally();

		boolean canScrollVertically();
	}

	private final ScrollingView view;

	public ThresholdScrollDetector(ScrollingView view) {
		this.view = view;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		boolean horizontal = Math.abs(distanceX) > Math.abs(distanceY);
		return horizontal ? view.canScrollHorizontally() : view.canScrollVertically();
	}
}
