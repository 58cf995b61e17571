package cynelia.com.occasio.ui.presentation.interface_objects.views.list.helper;

/**
 * Adapter side of a swipe or drag handled by SimpleItemTouchHelperCallback.
 */
public interface ItemTouchHelperAdapter {

    /**
     * Called when the row at the given adapter position was swiped away.
     */
    void onItemDismiss(int position);

    /**
     * Called for each step of a drag. Returns true when the adapter moved the row itself.
     */
    boolean onItemMove(int fromPosition, int toPosition);
}
