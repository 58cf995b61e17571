package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.directional_container;

import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;

/**
 * One slot of a horizontal or vertical layout; it holds the slot's single child view.
 */
public class DirectionalLayoutContainerView extends FrameLayout<DirectionalLayoutContainerViewProperties> {

    public DirectionalLayoutContainerView(Parent parent, DirectionalLayoutContainerViewProperties properties) {
        super(parent, properties);
    }
}
