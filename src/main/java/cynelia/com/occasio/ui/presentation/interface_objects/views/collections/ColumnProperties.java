/*
 * Holds column figures worked out elsewhere, storing each value as given with no range checks.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections;

/**
 * Column layout worked out for a collection, all sizes in dp.
 */
public class ColumnProperties {

    private final int mColumnSize;
    private final int mColumnCount;
    /**
     * Size of one gap between neighbouring columns, in dp like the column size.
     */
    private final int mColumnGapSize;
    private final int mGapCount;

    public ColumnProperties(int columnSize, int columnCount, int columnGapSize, int gapCount) {
        mColumnSize = columnSize;
        mColumnCount = columnCount;
        mColumnGapSize = columnGapSize;
        mGapCount = gapCount;
    }

    public int getColumnSize() {
        return mColumnSize;
    }

    public int getColumnCount() {
        return mColumnCount;
    }

    public int getColumnGapSize() {
        return mColumnGapSize;
    }
}
