/*
 * Feeds a RecyclerView from the first child of the collection properties, optionally adding one
 * header view before its items and one footer view after them. When a header exists, adapter
 * positions are shifted down by one before cell view types are looked up or items are bound. Each
 * cell view gets an architect that, when asked, reads its parent view's size and runs it through
 * the column and row layout calculations. In those calculations the column extent is converted to
 * dp, and the column size, count and gaps come from one of two methods chosen by the column size
 * priority. The row size then follows from the row size mode.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cynelia.com.occasio.io.types.data.ui.ColumnSizeMode;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.cell.CollectionViewCell;
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.view.CollectionViewProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.IOccasioArchitect;
import cynelia.com.occasio.update_notifications.DefaultUpdatables;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.DensityUtils;
import cynelia.com.occasio.utils.Size;

public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.ViewHolder> {

    /**
     * Holds every layout setting and the children. Settings are read through getOptionalValue on
     * each calculation rather than stored here.
     */
    private final CollectionViewProperties mProperties;

    /**
     * Built once in the constructor and null when no header definition is set. When present it
     * takes adapter position 0.
     */
    private final IOccasioCompatible mHeader;

    /**
     * Built like the header. When present it takes the last adapter position, after all cell
     * items.
     */
    private final IOccasioCompatible mFooter;
    /**
     * Passed to the header, footer and cell initialisers so each view is created against the same
     * parent.
     */
    private final Parent parent;

    /**
     * onCreateViewHolder checks these values before anything else, so a cell view type equal to
     * either would be built as a header or footer.
     */
    private static final int ITEM_VIEW_TYPE_HEADER = -1;
    private static final int ITEM_VIEW_TYPE_FOOTER = -2;

    public CollectionAdapter(Parent parent, final CollectionViewProperties properties) {
        this.parent = parent;

        if(properties.mHeaderDefinition != null) {
            // The cast means a header definition whose init returns anything other than an
            // IOccasioCompatible fails here with a ClassCastException.
            mHeader = (IOccasioCompatible) properties.mHeaderDefinition.init(parent, properties);
        }
        else {
            mHeader = null;
        }

        if(properties.mFooterDefinition != null) {
            mFooter = (IOccasioCompatible) properties.mFooterDefinition.init(parent, properties);
        }
        else {
            mFooter = null;
        }

        mProperties = properties;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is checked first. Cell view types are asked with the header-adjusted index,
        // so with a header, adapter position 3 asks for item 2.
        if(isFooter(position)) {
            return ITEM_VIEW_TYPE_FOOTER;
        }
        if(mHeader != null) {
            return position == 0 ? ITEM_VIEW_TYPE_HEADER :
                    mProperties.mChildren.viewAtIndex(0).cellProperties.getItemViewType(position - 1);
        }

        return mProperties.mChildren.viewAtIndex(0).cellProperties.getItemViewType(position);
    }

    /**
     * Derives the column size from the configured count (size mode Fill) or takes it as configured
     * (Fixed). It then recomputes the column count from that size (count mode Fill) or takes the
     * configured count. Finally it derives the gap size, spreading leftover space over the gaps in
     * the fill cases. All values are in dp.
     */
    private ColumnProperties calculateColumnPropertiesWithFixedColumnCount(int availableSpace, IUpdatables updatables) {
        int columnSize = 0;
        switch (mProperties.mColumnSizeMode.getOptionalValue(updatables)) {
            case Fill:
                int columnCount = mProperties.mColumnCount.getOptionalValue(updatables).intValue();
                // the outer gaps setting is read, but here the gap count always includes both outer gaps
                mProperties.mColumnOuterGaps.getOptionalValue(updatables).getValue();
                int gapCount = columnCount + 1;
                switch (mProperties.mColumnGapMode.getOptionalValue(updatables)) {
                    case Fill:
                        // The result is truncated to an int. For 360 dp, 3 columns and ratio 1:
                        // gapCount is 4 and columnSize is 360 / (3 + 4) = 51.
                        columnSize = (int) (availableSpace /
                                (columnCount + gapCount * mProperties.mColumnGapRatio.getOptionalValue(updatables).floatValue()));
                        break;
                    case Minimum:
                    case Fixed:
                        columnSize = (availableSpace - gapCount * mProperties.mColumnGapSize.getOptionalValue(updatables).intValue()) /
                                columnCount;
                        break;
                }
                break;
            case Fixed:
                columnSize = mProperties.mColumnSize.getOptionalValue(updatables).intValue();
                break;
        }
        int columnCount = 0;
        switch (mProperties.mColumnCountMode.getOptionalValue(updatables)) {
            case Fill:
                int gapSize = 0;
                switch (mProperties.mColumnGapMode.getOptionalValue(updatables)) {
                    case Minimum:
                    case Fixed:
                        gapSize = mProperties.mColumnGapSize.getOptionalValue(updatables).intValue();
                        break;
                    case Fill:
                        gapSize = columnSize;
                        break;
                }
                // n columns with n+1 gaps fit while n*(size+gap)+gap <= space, and with n-1 gaps
                // while n*(size+gap)-gap <= space; solving for n gives these two numerators. The
                // division is between ints, so it already rounds down. Example: 360 dp, size 51,
                // gap 51, outer gaps on gives 309 / 102 = 3.
                columnCount = (int) Math.floor((mProperties.mColumnOuterGaps.getOptionalValue(updatables).getValue() ?
                        availableSpace - gapSize :
                        availableSpace + gapSize) / (columnSize + gapSize));
                break;

            case Fixed:
                columnCount = mProperties.mColumnCount.getOptionalValue(updatables).intValue();

                break;

        }

        boolean useOuterGaps = mProperties.mColumnOuterGaps.getOptionalValue(updatables).getValue();
        // With a single column and no outer gaps this is 0, and the leftover gap size below is
        // then 0.
        int gapCount = useOuterGaps ? columnCount + 1 : columnCount - 1;

        int gapSize = 0;
        switch (mProperties.mColumnGapMode.getOptionalValue(updatables)) {
            case Fixed:
                gapSize = mProperties.mColumnGapSize.getOptionalValue(updatables).intValue();
                break;
            case Minimum:
                switch (mProperties.mColumnCountMode.getOptionalValue(updatables)) {
                    case Fill:
                        // The space not used by columns is split evenly over the gaps, and the
                        // remainder of the int division is dropped. Example: (360 - 3 * 51) / 4 =
                        // 207 / 4 = 51.
                        gapSize = gapCount == 0 ? 0 : (availableSpace - columnCount * columnSize)/gapCount;
                        break;
                    case Fixed:
                        gapSize = mProperties.mColumnGapSize.getOptionalValue(updatables).intValue();
                        break;
                }
                break;
            case Fill:
                gapSize = gapCount == 0 ? 0 : (availableSpace - columnCount * columnSize)/gapCount;
                break;
        }

        return new ColumnProperties(columnSize, columnCount, gapSize, gapCount);
    }

    /**
     * Starts from the configured column size and follows the same count and gap steps as the
     * fixed-count calculation. In size mode Minimum, the size is first stretched so that as many
     * whole columns as fit fill the space.
     */
    private ColumnProperties calculateColumnPropertiesWithFixedColumnSize(int availableSpace, IUpdatables updatables) {
        int columnSize = mProperties.mColumnSize.getOptionalValue(updatables).intValue();
        // if the views can be only shrinked, but can't grow then the column size is
        // defined by the mix between the available space and the number of views
        // that could be fit in the available space without resizing them
        if (mProperties.mColumnSizeMode.getOptionalValue(updatables) == ColumnSizeMode.Minimum) {
            int gapSize = mProperties.mColumnGapSize.getOptionalValue(updatables).intValue();
            int requiredColumnSpace = columnSize + gapSize;
            boolean useOuterGaps = mProperties.mColumnOuterGaps.getOptionalValue(updatables).getValue();

            int availableSpaceWithGaps = useOuterGaps ?
                    availableSpace - gapSize :
                    availableSpace + gapSize;
            // Example: 360 dp, size 100, gap 10, outer gaps on: 350 / 110 = 3 columns with 4 gaps.
            int originalColumnCount =
                    (int) Math.floor(availableSpaceWithGaps / requiredColumnSpace);

            int originalGapCount =
                    useOuterGaps
                            ? originalColumnCount + 1
                            : originalColumnCount - 1;

            // Continuing the example: (360 - 4 * 10) / 3 = 106, so each column grows from 100 to
            // 106 dp.
            columnSize = (int) Math.floor((availableSpace - (gapSize * originalGapCount)) / originalColumnCount);
        }

        int columnCount = 0;
        switch (mProperties.mColumnCountMode.getOptionalValue(updatables)) {
            case Fill:
                int gapSize = 0;
                switch (mProperties.mColumnGapMode.getOptionalValue(updatables)) {
                    case Minimum:
                    case Fixed:
                        gapSize = mProperties.mColumnGapSize.getOptionalValue(updatables).intValue();
                        break;
                    case Fill:
                        gapSize = columnSize;
                        break;
                }
                // Same fit rule as in the fixed-count calculation, applied to the possibly
                // stretched column size.
                columnCount = (int) Math.floor((mProperties.mColumnOuterGaps.getOptionalValue(updatables).getValue() ?
                        availableSpace - gapSize :
                        availableSpace + gapSize) / (columnSize + gapSize));
                break;
            case Fixed:
                columnCount = mProperties.mColumnCount.getOptionalValue(updatables).intValue();

                break;

        }

        boolean useOuterGaps = mProperties.mColumnOuterGaps.getOptionalValue(updatables).getValue();
        int gapCount = useOuterGaps ? columnCount + 1 : columnCount - 1;

        int gapSize = 0;
        switch (mProperties.mColumnGapMode.getOptionalValue(updatables)) {
            case Fixed:
                gapSize = mProperties.mColumnGapSize.getOptionalValue(updatables).intValue();
                break;
            case Minimum:
                switch (mProperties.mColumnCountMode.getOptionalValue(updatables)) {
                    case Fill:
                        gapSize = gapCount == 0 ? 0 : (availableSpace - columnCount * columnSize)/gapCount;
                        break;
                    case Fixed:
                        gapSize = mProperties.mColumnGapSize.getOptionalValue(updatables).intValue();
                        break;
                }
                break;
            case Fill:
                gapSize = gapCount == 0 ? 0 : (availableSpace - columnCount * columnSize)/gapCount;
                break;
        }

        return new ColumnProperties(columnSize, columnCount, gapSize, gapCount);
    }

    /**
     * Pairs the pixel size with the current column direction. The later steps read column and row
     * extents from it instead of width and height.
     */
    private ColumnDirectionalSize getColumnDirectionalSize(final Size size, IUpdatables updatables) {
        return new ColumnDirectionalSize(size,
                mProperties.mColumnDirection.getOptionalValue(updatables));
    }

    /**
     * Combines the pixel column size and row size of one cell, keeping the column direction.
     */
    private ColumnDirectionalSize getCollectionViewCellSize(final ColumnDirectionalSize size, IUpdatables updatables) {
        return new ColumnDirectionalSize(
                getColumnSize(size, updatables),
                getRowSize(size, updatables),
                mProperties.mColumnDirection.getOptionalValue(updatables));
    }

    /**
     * In size mode Fill, the column extent minus the spacing for count+1 gaps is split across the
     * configured columns. In mode Fixed, the computed dp column size is converted to pixels. Any
     * other mode gives WRAP_CONTENT.
     */
    private int getColumnSize(final ColumnDirectionalSize columnDirectionalSize, IUpdatables updatables) {
        switch (mProperties.mColumnSizeMode.getOptionalValue(updatables)) {
            case Fill:
                int nbColumns = mProperties.mColumnCount.getOptionalValue(updatables).intValue();
                int layoutSize;
                // Math.max keeps the spacing at zero or above when the configured count is
                // negative.
                int spacing = getSpacing(columnDirectionalSize, updatables) * Math.max(0, nbColumns + 1);
                layoutSize = columnDirectionalSize.getColumnSize() - spacing;
                return DensityUtils.splitSize(layoutSize, nbColumns);
            case Fixed:
                return DensityUtils.dpToPx(calculateLayoutProperties(columnDirectionalSize, updatables).getColumnSize());
        }

        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Modes Ratio and Fixed take the dp row size from calculateLayoutProperties and convert it to
     * pixels. Page and any other mode split the row extent, minus rowCount+1 row gaps, across the
     * configured row count.
     */
    private int getRowSize(ColumnDirectionalSize occasioAreaSize, IUpdatables updatables) {
        ColumnDirectionalSize layoutProperties = calculateLayoutProperties(occasioAreaSize, updatables);
        switch (mProperties.mRowSizeMode.getOptionalValue(updatables)) {
            case Ratio:
            case Fixed:
                return DensityUtils.dpToPx(layoutProperties.getRowSize());
            case Page:
            default:
                int nbRow = mProperties.mRowCount.getOptionalValue(updatables).intValue();
                int spacing = getRowGapSize(occasioAreaSize, updatables) * Math.max(0, nbRow + 1);
                return DensityUtils.splitSize(occasioAreaSize.getRowSize() - spacing, nbRow);
        }
    }

    /**
     * Computes the column size and the row size for the given area.
     *
     * @param occasioAreaSize size of the available area
     * @return column size and row size
     */
    private ColumnDirectionalSize calculateLayoutProperties(ColumnDirectionalSize occasioAreaSize, IUpdatables updatables) {
        // Column values come from getColumnProperties in dp. The row size is taken as set (Fixed),
        // scaled from the column size (Ratio), or shared out of the row extent (Page).
        ColumnProperties colProperties = getColumnProperties(occasioAreaSize, updatables);
        int mRowSize = 0;
        switch (mProperties.mRowSizeMode.getOptionalValue(updatables)) {
            case Fixed:
                mRowSize = mProperties.mRowSize.getOptionalValue(updatables).intValue();
                break;
            case Ratio:
                // Example: a column size of 106 and a ratio of 1.5 give round(159.0) = 159.
                mRowSize = Math.round(colProperties.getColumnSize() * mProperties.mRowSizeRatio.getOptionalValue(updatables).floatValue());
                break;
            case Page:
                int mRowNb = mProperties.mRowCount.getOptionalValue(updatables).intValue();
                int nSpacingCount = mProperties.mRowOuterGaps.getOptionalValue(updatables).getValue() ?
                        mRowNb + 1 :
                        mRowNb - 1;

                // Integer division, so leftover space is dropped. Example: extent 800, 2 rows,
                // outer gaps on, gap 20 gives (800 - 3 * 20) / 2 = 370.
                mRowSize = ( occasioAreaSize.getRowSize() - nSpacingCount * getRowGapSize(occasioAreaSize, updatables)) / mRowNb;
                break;

        }
        return new ColumnDirectionalSize(colProperties.getColumnSize(), mRowSize, mProperties.mColumnDirection.getOptionalValue(updatables));
    }

    /**
     * Returns pixels. Fixed converts the set dp gap, Ratio scales the computed dp column gap
     * before converting, and any other mode gives 0.
     */
    public int getRowGapSize(ColumnDirectionalSize occasioAreaSize, IUpdatables updatables) {
        switch (mProperties.mRowGapMode.getOptionalValue(updatables)) {
            case Fixed:
                return DensityUtils.dpToPx(mProperties.mRowGapSize.getOptionalValue(updatables).floatValue());
            case Ratio:
                return DensityUtils.dpToPx(getColumnProperties(occasioAreaSize, updatables).getColumnGapSize() * mProperties.mRowGapRatio.getOptionalValue(updatables).floatValue());
        }
        return 0;
    }

    /**
     * Spacing is the column gap size converted to pixels.
     *
     * @param occasioAreaSize size of the available area
     * @return spacing value
     */
    public int getSpacing(ColumnDirectionalSize occasioAreaSize, IUpdatables updatables) {
        // Recomputes the full column properties on every call.
        return DensityUtils.dpToPx(getColumnProperties(occasioAreaSize, updatables).getColumnGapSize());
    }

    public int getColumnCount(ColumnDirectionalSize occasioAreaSize, IUpdatables updatables) {
        // The count comes from the same calculation as the sizes, so it matches the gap and size
        // values for that area.
        return getColumnProperties(occasioAreaSize, updatables).getColumnCount();
    }

    public ColumnProperties getColumnProperties(ColumnDirectionalSize occasioAreaSize, IUpdatables updatables) {
        // Priority Size uses the configured column size as the starting point. Every other
        // priority starts from the configured column count. Both receive the column extent
        // converted from pixels to dp.
        switch (mProperties.mColumnSizePriority.getOptionalValue(updatables)) {

            case Size:
                return calculateColumnPropertiesWithFixedColumnSize(DensityUtils.pxToDp(occasioAreaSize.getColumnSize()), updatables);

            default:
                return calculateColumnPropertiesWithFixedColumnCount(DensityUtils.pxToDp(occasioAreaSize.getColumnSize()), updatables);

        }
    }

    public boolean hasHeader() {
        return mHeader != null;
    }

    /**
     * Turns an adapter position into a child item index. The header keeps 0, which its holder
     * ignores, and every other position drops by one. The footer therefore maps to the item count,
     * which its holder also ignores.
     */
    private int getCorrectPosition(int position) {
        if(hasHeader() && position == 0) {
            return position;
        }

        return hasHeader() ? position - 1 : position;
    }

    public boolean isHeader(int position) {
        return hasHeader() && position == 0;
    }

    public boolean isFooter(int position) {
        // Relies on getItemCount, so without children no position is ever the footer.
        return mFooter != null && position == getItemCount() - 1;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == ITEM_VIEW_TYPE_HEADER || viewType == ITEM_VIEW_TYPE_FOOTER) {

            // The header and the footer each get a fresh FrameLayout wrapper. Their own view is
            // moved into it by ViewHolder.Header.
            FrameLayout viewHolder = new FrameLayout(parent.getContext());
            // -1 and -2 are the values of MATCH_PARENT and WRAP_CONTENT, given as column and row
            // extents. ColumnDirectionalSize turns them into a width and a height according to the
            // column direction.
            final Size collectionViewCellSize=  new ColumnDirectionalSize(
                    -1,
                    -2,
                    mProperties.mColumnDirection.getOptionalValue(DefaultUpdatables.INSTANCE));
            viewHolder.setLayoutParams(new RecyclerView.LayoutParams(
                    collectionViewCellSize.getWidth(),
                    collectionViewCellSize.getHeight()
            ));

            // The footer also uses the Header holder, since both only wrap a fixed view.
            return new ViewHolder.Header(viewType == ITEM_VIEW_TYPE_HEADER ? mHeader : mFooter, viewHolder, mProperties);
        }

        // Works out the cell size each time it is asked, from the current size of the view's
        // parent. The view must therefore be attached to a parent View when derive runs. The oclId
        // and width arguments are not used.
        IOccasioArchitect occasioArchitect = new IOccasioArchitect() {
            @Override
            public Derivation derive(View view, int oclId, int width) {
                int parentWidth = ((View) view.getParent()).getWidth();
                int parentHeight = ((View) view.getParent()).getHeight();

                ColumnDirectionalSize areaSize =
                        getColumnDirectionalSize(new Size(parentWidth, parentHeight),
                                DefaultUpdatables.INSTANCE);
                Size cellSize =
                        getCollectionViewCellSize(areaSize, DefaultUpdatables.INSTANCE);

                return new Derivation(cellSize.getWidth(), cellSize.getHeight());
            }
        };

        // Cells are created by the first child's cell properties for the given view type.
        CollectionViewCell cell = mProperties.mChildren.viewAtIndex(0).cellProperties
                .viewHolderForType(viewType)
                .init(this.parent, mProperties);

        // RecyclerView needs its own LayoutParams type on item views. The real cell size is left
        // to the architect set below.
        cell.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        cell.setOccasioArchitect(occasioArchitect);

        return new ViewHolder.Cell(cell, mProperties);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Binds with the header-adjusted index, so cells see 0-based item indices.
        holder.onBindViewHolder(getCorrectPosition(position));
    }

    @Override
    public int getItemCount() {
        // Without children the list is empty, even if a header or footer is defined. Otherwise
        // the header and the footer each add one item.
        return mProperties.mChildren != null ?
                    mProperties.mChildren.viewAtIndex(0).cellProperties.getNumberOfItems() +
                        (mHeader != null ? 1 : 0) + (mFooter != null ? 1 : 0) :
                        0;
    }

    /**
     * The private constructor limits subclasses to the nested Cell and Header holders.
     */
    public static abstract class ViewHolder extends RecyclerView.ViewHolder {
        private ViewHolder(@NonNull FrameLayout itemView) {
            super(itemView);
        }

        public abstract void onBindViewHolder(int realPosition);

        private static class Cell extends ViewHolder {

            private final CollectionViewProperties properties;

            private Cell(@NonNull CollectionViewCell itemView, CollectionViewProperties properties) {
                super(itemView);
                this.properties = properties;
            }

            @Override
            public void onBindViewHolder(int realPosition) {
                // Binding is handed to the first child's cell properties, which fill the cell's
                // own properties for the item index.
                properties.mChildren.viewAtIndex(0).cellProperties
                        .initViewHolderAtIndex(((CollectionViewCell) itemView).getProperties(), realPosition);
            }
        }

        private static class Header extends ViewHolder {
            private Header(IOccasioCompatible headerView, FrameLayout itemView, CollectionViewProperties properties) {
                super(itemView);
                // The same header or footer view is reused for every holder created. It may still
                // sit in an earlier holder's FrameLayout, and a view that has a parent cannot be
                // added again, so it is detached first.
                itemView.removeAllViews();

                if(headerView.getAsAndroidView().getParent() != null) {
                    ((FrameLayout)headerView.getAsAndroidView().getParent()).removeView(headerView.getAsAndroidView());
                }

                // The side margins equal the column gap in dp, converted to pixels below.
                float margin = properties
                        .mColumnGapSize.getOptionalValue(DefaultUpdatables.INSTANCE).intValue();

                // The cast relies on onCreateViewHolder having set RecyclerView.LayoutParams on
                // this FrameLayout before the holder is built.
                ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();

                layoutParams.leftMargin = DensityUtils.dpToPx(margin);
                layoutParams.rightMargin = DensityUtils.dpToPx(margin);

                itemView.setLayoutParams(layoutParams);

                itemView.addView(headerView.getAsAndroidView());
            }

            @Override
            public void onBindViewHolder(int realPosition) {

            }
        }
    }
}
