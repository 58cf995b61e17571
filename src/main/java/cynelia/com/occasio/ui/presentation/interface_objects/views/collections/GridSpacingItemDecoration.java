/*
 * Sets the spacing around each grid item. Outer edges of the grid get a full gap and inner edges
 * get half a gap, so two neighbouring items together leave one full gap. Items are placed in rows
 * of viewsPerPage.getColumnSize() columns. A header at position 0 gets no offsets and shifts all
 * other indices down by one. Offsets are computed in column and row terms and turned to fit the
 * view's sides when the direction is Horizontal.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cynelia.com.occasio.io.types.data.ui.ColumnDirection;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Only the column extent is used, as the number of items per row.
     */
    private final ColumnDirectionalSize viewsPerPage;
    /**
     * Column gap and row gap, used directly as pixel offsets.
     */
    private final ColumnDirectionalSize columnDirectionalSpacing;
    private final ColumnDirection columnDirectionMode;
    private final boolean hasHeader;

    public GridSpacingItemDecoration(
            final ColumnDirectionalSize viewsPerPage,
            final ColumnDirectionalSize columnDirectionalSpacing,
            final ColumnDirection columnDirectionMode,
            final boolean hasHeader) {
        this.viewsPerPage = viewsPerPage;
        this.columnDirectionalSpacing = columnDirectionalSpacing;
        this.columnDirectionMode = columnDirectionMode;
        this.hasHeader = hasHeader;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // Falls back to the layout position when the adapter position is not known.
        if (pos == RecyclerView.NO_POSITION) {
            pos = parent.getChildLayoutPosition(view);
        }
        int lastIndex = state.getItemCount() - 1;

        boolean isHeader = false;

        // Without this shift, the header would count as the first grid cell and every row and
        // column index would be off by one.
        if(hasHeader) {
            if (pos == 0) {
                isHeader = true;
            } else {
                isHeader = false;
                pos--;
                lastIndex--;
            }
        }

        int posForRowCalc = 0;
        int posForColumnCalc = 0;
        if(!isHeader) {
            // Example: with 3 columns, index 7 is in column 1 of row 2.
            posForColumnCalc = pos % viewsPerPage.getColumnSize();
            posForRowCalc = (pos - posForColumnCalc) / viewsPerPage.getColumnSize();
        }
        int top = isHeader ? 0 : (posForRowCalc == 0) ? columnDirectionalSpacing.getRowSize() : columnDirectionalSpacing.getRowSize() / 2;
        // Row index of the last item. Example: lastIndex 7 with 3 columns gives (7 - 1) / 3 = 2.
        int last2Last = (lastIndex - (lastIndex % viewsPerPage.getColumnSize())) / viewsPerPage.getColumnSize();

        // The last row gets the full outer gap
        int bottom = isHeader ? 0 : (posForRowCalc == last2Last) ? columnDirectionalSpacing.getRowSize() : columnDirectionalSpacing.getRowSize() / 2;
        int left = isHeader ? 0 :  (posForColumnCalc == 0) ? columnDirectionalSpacing.getColumnSize() : columnDirectionalSpacing.getColumnSize() / 2;
        int last2LastColumnIndex = lastIndex - lastIndex % viewsPerPage.getColumnSize();

        // The last column gets the full outer gap
        int right = isHeader ? 0 : (posForColumnCalc == viewsPerPage.getColumnSize() - 1) ? columnDirectionalSpacing.getColumnSize() : columnDirectionalSpacing.getColumnSize() / 2;
        // In horizontal mode, columns run down the screen and rows run across it, so the row
        // offsets go to left and right and the column offsets go to top and bottom.
        if(columnDirectionMode == ColumnDirection.Horizontal) {
            outRect.left = top;
            outRect.top = left;
            outRect.right = bottom;
            outRect.bottom = right;
        }
        else {
            outRect.left = left;
            outRect.top = top;
            outRect.right = right;
            outRect.bottom = bottom;
        }
        // Logs the counts, indices and chosen offsets for every item at verbose level.
        Log.v(this.getClass().getSimpleName(),
                "itemCount: " + state.getItemCount() + ":" + last2Last + "/" + last2LastColumnIndex +
                        ", pos: " + pos + ":" + posForRowCalc + "/" + posForColumnCalc +
                ", outRect: " + outRect.flattenToString());

    }
}
