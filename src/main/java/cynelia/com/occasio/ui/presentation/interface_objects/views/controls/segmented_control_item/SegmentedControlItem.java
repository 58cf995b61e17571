package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control_item;

import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.ui.presentation.interface_objects.Object;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.update_notifications.IUpdatables;

/**
 * One segment of a segmented control. It has no view of its own: the control draws it from the
 * title, icon and accessibility label read here.
 */
public class SegmentedControlItem extends Object<SegmentedControlItemProperties> {

    public SegmentedControlItem(Parent parent, SegmentedControlItemProperties properties) {
        super(parent, properties);
    }

    public Text getTitle(IUpdatables updatables) {
        return getProperties().getMTitle().getOptionalValue(updatables);
    }

    public ImageDataType<?, ?> getIcon(IUpdatables updatables) {
        return getProperties().getMIcon().getOptionalValue(updatables);
    }

    public Text getAccessibilityLabel(IUpdatables updatables) {
        return getProperties().getMAccessibilityLabel().getOptionalValue(updatables);
    }
}
