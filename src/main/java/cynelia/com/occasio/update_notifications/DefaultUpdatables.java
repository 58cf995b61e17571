package cynelia.com.occasio.update_notifications;

import cynelia.com.occasio.scream.nodes.UpdatingType;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;

/**
 * The IUpdatables for reading a value without observing it: additions are discarded and it is
 * always empty.
 */
public class DefaultUpdatables extends AbstractSet<UpdatingType> implements IUpdatables {
    public static final DefaultUpdatables INSTANCE = new DefaultUpdatables();

    private DefaultUpdatables() {}

    @Override
    public boolean add(UpdatingType updatingType) {
        return false;
    }

    @Override
    public Iterator<UpdatingType> iterator() {
        return Collections.emptyIterator();
    }

    @Override
    public int size() {
        return 0;
    }
}
