/*
 * Builds a list cell from the standard layout and fills its title, subtitle and icon views from
 * the matching properties. Null text values are shown as empty strings. The icon applier cancels
 * its previous image request before it loads a new image or clears the view.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.standard;

import android.widget.ImageView;
import android.widget.TextView;

import cynelia.com.occasio.ViewIds;
import cynelia.com.occasio.LayoutIds;
import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.loaders.Request;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.RecyclerListCell;
import cynelia.com.occasio.update_notifications.IUpdatables;

/**
 * Class:       StandardRecyclerViewCell
 * Description: A plain RecyclerViewCell with standard layout
 **/

@SuppressWarnings("WeakerAccess, unused")

public class StandardRecyclerViewCell extends RecyclerListCell<StandardRecyclerViewCellProperties> {



    public static final String TAG = "StandardRecyclerView";


    //
    // MARK: - Constructor
    //

    StandardRecyclerViewCell(final Parent parent, final StandardRecyclerViewCellProperties properties) {
        super(parent, properties, LayoutIds.recycler_standard_cell_v);


        //
        // Populate views
        //

        final TextView titleTv = (TextView) findViewById(ViewIds.cell_title_tv);

        this.apply(new SingleApplier<Text>() {
            @Override
            public void apply(Text val) {
                // A null title clears the text, so an earlier value does not stay on screen.
                if (val != null) {
                    titleTv.setText(val.getText());
                } else {
                    titleTv.setText("");
                }
            }
        }, properties.mTitle);


        final TextView subtitleTv = (TextView) findViewById(ViewIds.cell_subtitle_tv);

        this.apply(new SingleApplier<Text>() {
            @Override
            public void apply(Text val) {
                if (val != null) {
                    subtitleTv.setText(val.getText());
                } else {
                    subtitleTv.setText("");
                }
            }
        }, properties.mSubtitle);


        final ImageView imv = (ImageView) findViewById(ViewIds.cell_icon_imv);

        this.apply(new AbstractApplier() {
            // The request from the last load this applier started, kept so that the next run can
            // cancel it.
            private Request currentRequest;

            @Override
            public void apply(ApplierContainer applierContainer, IUpdatables updatables) {
                ImageDataType imageVal = properties.mIcon.getOptionalValue(updatables);
                // Cancelling first stops an older load from finishing after a newer value has
                // arrived and overwriting the image.
                if (this.currentRequest != null) {
                    this.currentRequest.cancel();
                }

                // A null image clears the bitmap. The previous request stays stored and is
                // cancelled again on the next run.
                if (imageVal != null) {
                    this.currentRequest = imageVal.getImageDescription(updatables).loadIntoView(null, imv);
                } else {
                    imv.setImageBitmap(null);
                }
            }
        });


    }





}
