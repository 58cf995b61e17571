package cynelia.com.occasio.io.property;

import cynelia.com.occasio.update_notifications.IUpdatables;

/**
 * A named value of a view or object, read either while recording what it depends on or without.
 */
public interface AnyProperty<T> {
    String getName();

    T getOptionalValue(IUpdatables updatables);

    T getOptionalValueIgnoringUpdates();
}
