/*
 * Splits the adapter positions into header, content and footer ranges using the three counts,
 * which are read again on every call. Each position maps to a block and to a position within that
 * block. Item types, holder creation and binding all follow this split, so a subclass only handles
 * one block at a time.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter with three blocks of rows: header rows, content rows and footer rows, in that order.
 * Subclasses work with positions inside each block; header and footer rows get view types of their
 * own, content rows keep the types the subclass gives.
 */
public abstract class HeaderFooterRecyclerViewAdapter<CVH extends RecyclerView.ViewHolder, HVH extends RecyclerView.ViewHolder, FVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Two reserved values at the bottom of the int range. A content view type equal to either of
     * them would be routed to the header or footer factory.
     */
    private static final int VIEW_TYPE_HEADER = Integer.MIN_VALUE;
    private static final int VIEW_TYPE_FOOTER = Integer.MIN_VALUE + 1;

    protected abstract int getHeaderItemCount();

    protected abstract int getContentItemCount();

    protected abstract int getFooterItemCount();

    public abstract int getContentItemViewType(int contentPosition);

    @NonNull
    protected abstract HVH onCreateHeaderItemViewHolder(@NonNull ViewGroup parent);

    @NonNull
    protected abstract CVH onCreateContentItemViewHolder(@NonNull ViewGroup parent, int contentViewType);

    @NonNull
    protected abstract FVH onCreateFooterItemViewHolder(@NonNull ViewGroup parent);

    protected abstract void onBindHeaderItemViewHolder(@NonNull HVH holder, int headerPosition);

    protected abstract void onBindContentItemViewHolder(@NonNull CVH holder, int contentPosition);

    protected abstract void onBindFooterItemViewHolder(@NonNull FVH holder, int footerPosition);

    @Override
    public int getItemCount() {
        return getHeaderItemCount() + getContentItemCount() + getFooterItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 header rows and 3 content rows, positions 0 and 1 are headers, positions 2 to 4
        // are content rows 0 to 2, and positions 5 onward are footers.
        int headerCount = getHeaderItemCount();
        if (position < headerCount) {
            return VIEW_TYPE_HEADER;
        }
        int contentCount = getContentItemCount();
        if (position < headerCount + contentCount) {
            return getContentItemViewType(position - headerCount);
        }
        return VIEW_TYPE_FOOTER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            return onCreateHeaderItemViewHolder(parent);
        } else if (viewType == VIEW_TYPE_FOOTER) {
            return onCreateFooterItemViewHolder(parent);
        }
        return onCreateContentItemViewHolder(parent, viewType);
    }

    /**
     * The unchecked casts hold because a holder bound at a position was created for that
     * position's view type, and getItemViewType picks that type by the same split.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int headerCount = getHeaderItemCount();
        int contentCount = getContentItemCount();
        if (position < headerCount) {
            onBindHeaderItemViewHolder((HVH) holder, position);
        } else if (position < headerCount + contentCount) {
            onBindContentItemViewHolder((CVH) holder, position - headerCount);
        } else {
            // Footer positions count from the end of the content: with 2 headers and 3 content
            // rows, position 6 is footer row 1.
            onBindFooterItemViewHolder((FVH) holder, position - headerCount - contentCount);
        }
    }
}
