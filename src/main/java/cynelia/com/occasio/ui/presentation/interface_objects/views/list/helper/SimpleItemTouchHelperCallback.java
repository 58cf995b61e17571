package cynelia.com.occasio.ui.presentation.interface_objects.views.list.helper;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical drag and horizontal swipe for a list, both forwarded to an ItemTouchHelperAdapter.
 * Drags start from a handle (ItemTouchHelper.startDrag), not from a long press.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter mAdapter;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * Whether the row may be dragged. Every row may by default.
     */
    public boolean canMove(RecyclerView.ViewHolder viewHolder) {
        return true;
    }

    /**
     * Whether the row may be swiped away. Every row may by default.
     */
    public boolean canSwipe(RecyclerView.ViewHolder viewHolder) {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = canMove(viewHolder) ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
        int swipeFlags = canSwipe(viewHolder) ? ItemTouchHelper.START | ItemTouchHelper.END : 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        return mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }
}
