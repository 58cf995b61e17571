package cynelia.com.occasio.ui.presentation.widgets;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import cynelia.com.occasio.io.types.data.ui.CollectionScrollMode;
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.ColumnDirectionalSize;

/**
 * RecyclerView that can snap by page. It reports the page being shown and whether a finished
 * scroll came from the user.
 */
public final class ConfigurableRecyclerView extends ThresholdRecyclerView
{
    private static final String TAG = "ConfigurableRecyclerV";
    private OnPageChangedListener mOnPageChangedListener;
    private ConfigurableRecyclerView.OnScrollListener mOnScrollListener;
    @Nullable
    private PaginatedSnapHelper mPaginatedSnapHelper;
    @Nullable
    private CollectionScrollMode mScrollMode;
    private boolean mWasAutoPaged = false;

    public ConfigurableRecyclerView(Context context)
    {
        super(context);
        init();
    }

    public ConfigurableRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();

    }

    public ConfigurableRecyclerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mOnScrollListener != null)
                {
                    // mWasAutoPaged stays true only when autoScrollToPosition ran and no touch was
                    // dispatched since. A programmatic scroll therefore reports userScrolled as
                    // false.
                    mOnScrollListener.pageScrolled(!mWasAutoPaged);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // The page index is a float, so positions part way between pages are passed on to
                // the listener.
                float index = mPaginatedSnapHelper.findPageIndex(recyclerView.getLayoutManager());
                if (mOnPageChangedListener != null && index != RecyclerView.NO_POSITION)
                {
                    mOnPageChangedListener.pageShowing(index);
                }
            }
        });
    }

    private void initPagination()
    {
        if (mPaginatedSnapHelper != null)
        {
            if (mScrollMode != null)
            {
                // In Continuous mode the helper is detached here. setViewsPerPage detaches any
                // previous helper before creating a new one.
                if (mScrollMode != CollectionScrollMode.Continuous)
                {
                    mPaginatedSnapHelper.attachToRecyclerView(this);
                }
                else
                {
                    mPaginatedSnapHelper.attachToRecyclerView(null);
                }
            }
            else
            {
                // With no scroll mode set, the helper is detached from this view.
                mPaginatedSnapHelper.attachToRecyclerView(null);
            }
        }
    }

    /**
     * Automatically scroll to a specific position
     *
     * @param position The position to scroll to.
     */
    public void autoScrollToPosition(int position)
    {
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override protected int getHorizontalSnapPreference() { return SNAP_TO_START; }
            @Override protected int getVerticalSnapPreference() { return SNAP_TO_START; }
        };
        scroller.setTargetPosition(position);
        getLayoutManager().startSmoothScroll(scroller);
        // Set after the smooth scroll starts. A touch during the scroll clears it, so that scroll
        // is reported as user driven when it goes idle.
        mWasAutoPaged = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Every touch, including taps, marks the next scroll as user driven.
        mWasAutoPaged = false;
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Gets the current position
     * @return The current position
     */
    public int getCurrentPosition()
    {
        if (getLayoutManager() instanceof LinearLayoutManager)
        {
            return ((LinearLayoutManager)getLayoutManager()).findFirstVisibleItemPosition();
        }
        else
        {
            // Layout managers other than LinearLayoutManager give NO_POSITION (-1).
            return RecyclerView.NO_POSITION;
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state)
    {
        // Passes null in place of the saved state, so the superclass restores nothing from it.
        super.onRestoreInstanceState(null);
    }

    /**
     * Sets an {@link ConfigurableRecyclerView.OnPageChangedListener}.
     * @param onPageChangedListener The listener to set.
     */
    public void setOnPageChangedListener(OnPageChangedListener onPageChangedListener)
    {
        mOnPageChangedListener = onPageChangedListener;
    }

    /**
     * Set an {@link ConfigurableRecyclerView.OnScrollListener}.
     * @param onScrollListener The listener to set.
     */
    public void setOnScrollListener(ConfigurableRecyclerView.OnScrollListener onScrollListener)
    {
        mOnScrollListener = onScrollListener;
    }

    /**
     * Sets the collection mode of the view. Defined in {@link CollectionScrollMode}.
     *
     * @param scrollMode The scroll type to set.
     */
    public void setScrollType(@Nullable CollectionScrollMode scrollMode)
    {
        mScrollMode = scrollMode;
        initPagination();
    }

    public void setViewsPerPage(@NonNull ColumnDirectionalSize directionalSize)
    {
        if (mPaginatedSnapHelper != null)
        {
            // Detach the old helper first so that the new helper is the only one attached.
            mPaginatedSnapHelper.attachToRecyclerView(null);
        }

        // initPagination attaches the new helper according to the current mode. This makes the
        // order of setScrollType and setViewsPerPage irrelevant.
        mPaginatedSnapHelper = new PaginatedSnapHelper(directionalSize);
        initPagination();
    }

    /**
     * Interface definition for a callback to receive when the page being shown has changed.
     */
    public interface OnPageChangedListener
    {
        /**
         * Called when the page being shown has changed.
         *
         * @param position The position of the page being shown.
         */
        void pageShowing(float position);
    }

    /**
     * Interface definition for a callback to receive when the scroll has finished.
     */
    public interface OnScrollListener
    {
        /**
         * Called when the scroll has finished.
         *
         * @param userScrolled Whether the scroll was caused by the user.
         */
        void pageScrolled(boolean userScrolled);
    }

}
