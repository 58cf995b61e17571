/*
 * Builds the shared base view for list cells: a white, full-width row 60 dp high into which a
 * layout chosen by the subclass is inflated, wired to a "select" action when the properties allow
 * it. Appliers keep a checkmark view in step with the accessory mode and show a drag handle
 * depending on the owning list's edit state. The parent must be a RecycleListGroup whose parent
 * helper returns a RecycleListView, because the edit state is read through those casts. The list
 * side attaches its touch handling to the handle through configureHandleView once the cell has
 * been constructed.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cynelia.com.occasio.ColorResources;
import cynelia.com.occasio.ViewIds;
import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.ui.AccessoryMode;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.group.RecycleListGroup;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.view.RecycleListView;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.view.RecycleListViewProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.RelativeLayout;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.DensityUtils;

/**
 * Class:       RecyclerListCell
 * Description: A basic cell that is populated inside a RecyclerView
 **/

public abstract class RecyclerListCell<P extends RecyclerListCellProperties<?>>
        extends RelativeLayout<P> implements IOccasioCompatible<P> {

    public static final String TAG = "RecyclerListCell";

    /**
     * Handle view found in the inflated layout. Its visibility follows the edit state, and
     * configureHandleView supplies its touch listener.
     */
    private final ImageView handleView;



    //
    // MARK: - Constructor
    //

    public RecyclerListCell(final Parent parent, P properties, int layoutId) {
        super(parent, properties);



        //
        // MARK: Set up Cell
        //

        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(60.0F)));
        this.setBackgroundResource(ColorResources.white);

        // Inflating with attachToRoot true makes the layout's views children of this cell, so
        // every findViewById call below depends on this step coming first.
        LayoutInflater.from(parent.getContext()).inflate(layoutId, this, true);

        // The listener is set only when the properties report that a "select" action can be
        // performed for this cell; otherwise the cell gets no click listener.
        if (properties.clickable(this)) {
            this.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    properties.onClick(RecyclerListCell.this);
                }
            });
        }



        //
        // MARK: Observers
        //

        this.apply(new SingleApplier<AccessoryMode>() {
            @Override
            public void apply(AccessoryMode val) {
                // Any mode other than Checkmark, including null, hides the checkmark with GONE so
                // it takes no space.
                if (val == AccessoryMode.Checkmark) {
                    RecyclerListCell.this.findViewById(ViewIds.checkmark).setVisibility(View.VISIBLE);
                } else {
                    RecyclerListCell.this.findViewById(ViewIds.checkmark).setVisibility(View.GONE);
                }
            }
        }, this.getProperties().mAccessoryMode);

        // This must run after inflation, because the appliers below and configureHandleView
        // dereference this field.
        this.handleView = (ImageView) findViewById(ViewIds.handle);

        // Shows the handle whenever the list's isEditing value is true; a null value counts as
        // false.
        this.apply(new SingleApplier<Bool>() {
            @Override
            public void apply(Bool val) {
                if (val != null && val.getValue()) {
                    RecyclerListCell.this.handleView.setVisibility(View.VISIBLE);
                } else {
                    RecyclerListCell.this.handleView.setVisibility(View.GONE);
                }
            }
        }, ((RecycleListView)((RecycleListGroup)parent).getParentHelper().getParent()).getProperties().isEditing());

        // Reads the list's edit state and this cell's allow_reorder through the updatables. The
        // handle is visible only when both are true, so with editing on and allow_reorder false or
        // absent it is set to GONE.
        this.apply(new AbstractApplier() {
            @Override
            public void apply(ApplierContainer applierContainer, IUpdatables updatables) {
                Bool isEditingVal = ((RecycleListView)((RecycleListGroup)parent).getParentHelper().getParent()).getProperties().isEditing()
                        .getOptionalValue(updatables);
                if (isEditingVal != null && isEditingVal.getValue()) {
                    Bool allowReorderVal = RecyclerListCell.this.getProperties().mAllowReorder.getOptionalValue(updatables);
                    if (allowReorderVal != null && allowReorderVal.getValue()) {
                        RecyclerListCell.this.handleView.setVisibility(VISIBLE);
                    } else {
                        RecyclerListCell.this.handleView.setVisibility(GONE);
                    }
                } else {
                    RecyclerListCell.this.handleView.setVisibility(GONE);
                }
            }
        });


    }





    //
    // MARK: - List Delegate
    //

    public void configureHandleView(View.OnTouchListener onTouchListener) {
        // Hands the listener straight to the handle view, replacing any listener set earlier.
        this.handleView.setOnTouchListener(onTouchListener);
    }


}
