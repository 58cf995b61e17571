package cynelia.com.occasio.ui.presentation.interface_objects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Builds the live object of each properties entry under one parent, keeping their order.
 */
public final class ObjectListBuilder {

    private ObjectListBuilder() {
    }

    public static <P extends IObjectProperties<O>, O extends IObject<?>> List<O> build(Collection<P> properties, Parent parent) {
        List<O> objects = new ArrayList<>();
        for (P property : properties) {
            objects.add(property.init(parent, null));
        }
        return objects;
    }
}
