/*
 * A static helper that is never instantiated.
 */
package cynelia.com.occasio.io.property;

import cynelia.com.occasio.update_notifications.DefaultUpdatables;

/**
 * Reads of properties that observe nothing.
 */
public final class PropertyValues {

    private PropertyValues() {}

    public static <T> T getValueIgnoringUpdates(AnyProperty<T> property) {
        // Passes the shared DefaultUpdatables.INSTANCE, so the property's normal read path runs.
        return property.getOptionalValue(DefaultUpdatables.INSTANCE);
    }
}
