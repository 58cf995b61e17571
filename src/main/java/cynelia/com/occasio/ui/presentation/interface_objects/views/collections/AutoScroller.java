/*
 * Runs one self-reposting task on the recycler view's message queue. startAutoScroll clears any
 * pending task and, when enabled, posts it after the delay. Each run scrolls to the next position
 * and posts itself again after the duration. Only scrolls reported as made by the user restart the
 * cycle.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.ui.presentation.widgets.ConfigurableRecyclerView;
import cynelia.com.occasio.update_notifications.DefaultUpdatables;

/**
 * Pages a collection on its own while "autoscroll_enabled" is true. The first page change comes
 * "autoscroll_delay" seconds after the start, and the next ones every "autoscroll_duration" seconds.
 * A scroll by the user starts the delay again. After the last item it goes back to the first.
 */
public class AutoScroller implements ConfigurableRecyclerView.OnScrollListener {

    private final ConfigurableRecyclerView mRecyclerView;
    private final Property<Bool> mEnabled;
    private final Property<Number> mDuration;
    private final Property<Number> mDelay;

    /**
     * Reposts itself, so a single post keeps the pages turning. A duration that is unset, zero or
     * less ends the chain after this page.
     */
    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            mRecyclerView.autoScrollToPosition(getNextPosition());
            long duration = seconds(mDuration);
            if (duration > 0) {
                mRecyclerView.postDelayed(this, duration);
            }
        }
    };

    public AutoScroller(ConfigurableRecyclerView recyclerView, Property<Bool> enabled,
                        Property<Number> duration, Property<Number> delay) {
        mRecyclerView = recyclerView;
        mEnabled = enabled;
        mDuration = duration;
        mDelay = delay;
    }

    /**
     * Reads a count of seconds as milliseconds: 1.5 gives 1500, and an unset value gives 0.
     */
    private static long seconds(Property<Number> property) {
        Number value = property.getOptionalValue(DefaultUpdatables.INSTANCE);
        return value != null ? (long) (value.floatValue() * 1000) : 0;
    }

    /**
     * Prefers the item after the last fully visible one, so a page showing several items moves
     * past all of them. With 5 items and item 4 fully visible, next is 5, which is past the end
     * and wraps to 0.
     */
    private int getNextPosition() {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        int next = mRecyclerView.getCurrentPosition() + 1;
        if (layoutManager instanceof LinearLayoutManager) {
            int last = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
            if (last != RecyclerView.NO_POSITION) {
                next = last + 1;
            }
        }
        RecyclerView.Adapter<?> adapter = mRecyclerView.getAdapter();
        if (adapter == null || next >= adapter.getItemCount()) {
            return 0;
        }
        return next;
    }

    public void startAutoScroll() {
        // Clearing first keeps at most one task pending, even when this is called again while the
        // pages are already turning.
        stopAutoScroll();
        Bool enabled = mEnabled.getOptionalValue(DefaultUpdatables.INSTANCE);
        if (enabled != null && enabled.getValue()) {
            // An unset delay posts with 0 ms, so the first page change comes as soon as the queue
            // reaches it.
            mRecyclerView.postDelayed(mNextPage, seconds(mDelay));
        }
    }

    public void stopAutoScroll() {
        mRecyclerView.removeCallbacks(mNextPage);
    }

    @Override
    public void pageScrolled(boolean userScrolled) {
        if (userScrolled) {
            startAutoScroll();
        }
    }
}
