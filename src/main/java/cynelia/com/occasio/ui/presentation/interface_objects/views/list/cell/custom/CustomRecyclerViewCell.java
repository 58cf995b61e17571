/*
 * Builds a list cell from the custom cell layout and places a content view, made from the
 * definition's first child, inside its cell_content frame. An extra accessory mode applier sets
 * the right padding for disclosure mode, on top of what the base cell already does with that mode.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.custom;

import android.view.View;
import android.widget.FrameLayout;

import cynelia.com.occasio.ViewIds;
import cynelia.com.occasio.LayoutIds;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.ui.AccessoryMode;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.RecyclerListCell;
import cynelia.com.occasio.utils.DensityUtils;

/**
 * Class:       CustomRecyclerViewCell
 * Description: A list cell that hosts a custom content view.
 **/

@SuppressWarnings("WeakerAccess, unused")
public class CustomRecyclerViewCell extends RecyclerListCell<CustomRecyclerViewCellProperties> {


    public static final String TAG = "CustomRecyclerViewCell";


    //
    // MARK: - Constructor
    //

    public CustomRecyclerViewCell(Parent parent, CustomRecyclerViewCellProperties properties) {
        super(parent, properties, LayoutIds.recycler_custom_cell_v);


        // Disclosure mode puts a fixed 10 dp right padding on the cell, which is 30 px at density
        // 3.0. Other modes pass the current padding through.
        this.apply(new SingleApplier<AccessoryMode>() {
            @Override
            public void apply(AccessoryMode val) {
                if (val == AccessoryMode.Disclosure) {
                    int defaultPadding = DensityUtils.dpToPx(10.0F);
                    CustomRecyclerViewCell.this.setPadding(
                            CustomRecyclerViewCell.this.getPaddingLeft(),
                            CustomRecyclerViewCell.this.getPaddingTop(),
                            defaultPadding,
                            CustomRecyclerViewCell.this.getPaddingBottom());
                } else {
                    // Reapplying the cell's own current padding leaves any earlier right padding
                    // in place, including a 10 dp value set while the mode was Disclosure.
                    CustomRecyclerViewCell.this.setPadding(
                            CustomRecyclerViewCell.this.getPaddingLeft(),
                            CustomRecyclerViewCell.this.getPaddingTop(),
                            CustomRecyclerViewCell.this.getPaddingRight(),
                            CustomRecyclerViewCell.this.getPaddingBottom());
                }
            }
        }, this.getProperties().mAccessoryMode);

        // The content properties build their view from this cell's parent and this cell's
        // properties. The result is cast to View and added to the FrameLayout with id
        // cell_content, so the inflated layout must contain that frame.
        View content = (View) this.getProperties().mContentViewConstructor.init(parent, this.getProperties());
        ((FrameLayout)this.findViewById(ViewIds.cell_content)).addView(content);

    }








}
