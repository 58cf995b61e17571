package cynelia.com.occasio.ui.presentation.interface_objects.views.collections;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.ui.ColumnDirection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.Size;

/**
 * A size read along the columns of a collection: the column axis is the width for vertical
 * columns and the height for horizontal ones, the row axis is the other one. A missing direction
 * counts as vertical.
 */
public class ColumnDirectionalSize extends Size {

    private final boolean mHorizontal;

    /**
     * Reads a width and height along the given column direction.
     */
    public ColumnDirectionalSize(Size size, ColumnDirection columnDirection) {
        super(size.getWidth(), size.getHeight());
        mHorizontal = columnDirection == ColumnDirection.Horizontal;
    }

    public ColumnDirectionalSize(int columnSize, int rowSize, ColumnDirection columnDirection) {
        super(columnDirection == ColumnDirection.Horizontal ? rowSize : columnSize,
                columnDirection == ColumnDirection.Horizontal ? columnSize : rowSize);
        mHorizontal = columnDirection == ColumnDirection.Horizontal;
    }

    /**
     * Column and row counts, for example the number of cells on a page. A missing count is 1.
     */
    public ColumnDirectionalSize(Property<Number> columnCount, Property<Number> rowCount,
                                 Property<ColumnDirection> columnDirection, IUpdatables updatables) {
        this(count(columnCount, updatables), count(rowCount, updatables),
                columnDirection.getOptionalValue(updatables));
    }

    private static int count(Property<Number> count, IUpdatables updatables) {
        Number value = count.getOptionalValue(updatables);
        return value != null ? value.intValue() : 1;
    }

    public int getColumnSize() {
        return mHorizontal ? getHeight() : getWidth();
    }

    public int getRowSize() {
        return mHorizontal ? getWidth() : getHeight();
    }
}
