package cynelia.com.occasio.ui.presentation.interface_objects.views.list;

import androidx.recyclerview.widget.RecyclerView;

import cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.RecyclerListCell;

/**
 * Row holder of a table group: the row view is the cell itself.
 */
public class RecyclerGroupAdapterViewHolder extends RecyclerView.ViewHolder {

    private final RecyclerListCell<?> mRecyclerListCell;

    public RecyclerGroupAdapterViewHolder(RecyclerListCell<?> recyclerListCell) {
        super(recyclerListCell);
        mRecyclerListCell = recyclerListCell;
    }

    public RecyclerListCell<?> getRecyclerListCell() {
        return mRecyclerListCell;
    }
}
