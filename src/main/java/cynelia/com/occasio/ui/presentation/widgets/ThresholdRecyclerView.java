/*
 * A RecyclerView whose scroll-direction queries follow its layout manager and answer false when
 * none is set. It intercepts a touch only when RecyclerView itself would and a GestureDetector
 * wrapping ThresholdScrollDetector also consumes the event.
 */
package cynelia.com.occasio.ui.presentation.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class ThresholdRecyclerView extends RecyclerView implements ThresholdScrollDetector.ScrollingView {

	/**
	 * Built in a field initializer, which runs after the superclass constructor, so getContext()
	 * is already set.
	 */
	private final GestureDetector mGestureDetector =
			new GestureDetector(getContext(), new ThresholdScrollDetector(this));

	@Override
	public boolean canScrollHorizontally() {
		if (this.getLayoutManager() != null) {
			return this.getLayoutManager().canScrollHorizontally();
		}
		return false;
	}

	@Override
	public boolean canScrollVertically() {
		if (this.getLayoutManager() != null) {
			return this.getLayoutManager().canScrollVertically();
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// The && short-circuits, so the gesture detector sees only events RecyclerView already
		// wants to intercept.
		return super.onInterceptTouchEvent(e) && mGestureDetector.onTouchEvent(e);
	}

	public ThresholdRecyclerView(Context context) {
		super(context);
	}

	@SuppressWarnings("unused")
	public ThresholdRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressWarnings("unused")
	public ThresholdRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
