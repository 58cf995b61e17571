package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.imagev;

import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.OccasioCustomImageView;

/**
 * The "image" view: an image with a loading spinner, bound by ImageVProperties.
 */
public class ImageV extends OccasioCustomImageView<ImageVProperties> {

    ImageV(Parent parent, ImageVProperties properties) {
        super(parent, properties);
    }
}
