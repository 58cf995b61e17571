/*
 * Reads image settings from a view definition into properties, then builds an ImageV and wires
 * appliers that push property values onto it. The constructor binds each property to its key in
 * the definition and to the scope. initBaseView creates the view and attaches three appliers: one
 * for cropping, one for the image and one for the colour overlay.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.imagev;

import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public class ImageVProperties extends BaseViewV2Properties<ImageV> {
    /**
     * Image source, read by the image applier together with the update trigger.
     */
    public final Property<ImageDataType> mImage;

    private final Property<Bool> mCropToFill;
    private final Property<Bool> mFillObscured;
    private final Property<Colour> mColorOverlay;

    public ImageVProperties(ViewObjectDefinition viewObjectDefinition, VariableScope variableScope) {
        super(viewObjectDefinition, variableScope);

        this.mImage = new Property<>(ImageDataType.CREATOR, viewObjectDefinition.getProperties(), "image", variableScope);

        this.mCropToFill = new Property<>(Bool.CREATOR, viewObjectDefinition.getProperties(), "crop_to_fill", variableScope);
        this.mFillObscured = new Property<>(Bool.CREATOR, viewObjectDefinition.getProperties(), "fill_obscured", variableScope);
        this.mColorOverlay = new Property<>(Colour.CREATOR, viewObjectDefinition.getProperties(), "color_overlay", variableScope);

        // Registers the listed properties with the base class. The properties must be created
        // above this call, or their final fields would still be null.
        this.register(this.mImage, this.mCropToFill, this.mColorOverlay);
    }

    @Override
    public ImageV initBaseView(Parent parent) {
        final ImageV imageV = new ImageV(parent, this);

        imageV.apply(new SingleApplier<Bool>() {
            @Override
            public void apply(Bool value) {
                // A missing value counts as false, so cropping stays off unless crop_to_fill
                // resolves to true.
                imageV.setCropToFill(value != null && value.getValue());
            }
        }, this.mCropToFill);

        // This uses a general applier rather than a single-value one, because the image binding
        // needs the trigger, which it passes on to bindImage.
        imageV.apply(new AbstractApplier() {
            @Override
            public void apply(ApplierContainer applierContainer, IUpdatables trigger) {
                final ImageDataType imageDataType = ImageVProperties.this.mImage.getOptionalValue(trigger);

                // Clearing first means a null image leaves the view empty instead of keeping the
                // previous picture.
                imageV.clearImage();

                if(imageDataType != null) {
                    imageV.bindImage(imageDataType, trigger);
                }
            }
        });

        imageV.apply(new SingleApplier<Colour>() {
            @Override
            public void apply(Colour colour) {
                // A null colour removes any overlay; otherwise the colour's ARGB int is bound.
                if(colour != null) {
                    imageV.bindColorOverlay(colour.getArgb());
                } else {
                    imageV.removeColorOverlay();
                }
            }
        }, this.mColorOverlay);

        return imageV;
    }
}
