package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.overlay_container;

import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;

/**
 * One layer of an overlay layout; it holds the layer's single child view.
 */
public class OverlayLayoutContainerView extends FrameLayout<OverlayLayoutContainerViewProperties> {

    public OverlayLayoutContainerView(Parent parent, OverlayLayoutContainerViewProperties properties) {
        super(parent, properties);
    }
}
