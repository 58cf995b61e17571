package cynelia.com.occasio.ui.presentation.interface_objects.views.collections.cell;

import android.view.View;

import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;

/**
 * One cell of a collection view: a frame holding the cell's single child view.
 */
public class CollectionViewCell extends FrameLayout<CollectionViewCellProperties> {

    public CollectionViewCell(Parent parent, CollectionViewCellProperties properties) {
        super(parent, properties);
        // The child is built with this cell as its parent, so it can only be made after super.
        View child = properties.child.init(this, properties);
        addView(child);
    }
}
