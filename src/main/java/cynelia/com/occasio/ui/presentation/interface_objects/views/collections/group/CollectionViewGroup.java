package cynelia.com.occasio.ui.presentation.interface_objects.views.collections.group;

import cynelia.com.occasio.ui.presentation.interface_objects.Object;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;

/**
 * A group of a collection view. It has no view of its own: the collection view lays out the cells
 * of its properties.
 */
public class CollectionViewGroup extends Object<CollectionViewGroupProperties> {

    public CollectionViewGroup(Parent parent, CollectionViewGroupProperties properties) {
        super(parent, properties);
    }
}
