package cynelia.com.occasio.ui.presentation.interface_objects.views.map.popover;

import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;

/**
 * The popover of a map annotation. The map shows its title in the marker's info window; a tap on
 * that window runs the popover's "select" actions.
 */
public class MapPopover extends FrameLayout<MapPopoverProperties> {

    public MapPopover(Parent parent, MapPopoverProperties properties) {
        super(parent, properties);
    }
}
