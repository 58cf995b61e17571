/*
 * Turns Constructible definitions into fresh instances by calling construct once per element, for
 * a list (order kept) or a string-keyed map (keys kept).
 */
package cynelia.com.occasio.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds instances from lists and maps of definitions, keeping order and keys.
 */
public final class MapConstructor {

    private MapConstructor() {}

    public static <T> List<T> constructAll(List<? extends Constructible<? extends T>> definitions) {
        // Presized to the definition count; a null element makes the construct call throw
        // NullPointerException.
        final List<T> result = new ArrayList<>(definitions.size());
        for (Constructible<? extends T> definition : definitions) {
            result.add(definition.construct());
        }
        return result;
    }

    public static <T> Map<String, T> copyOf(Map<String, ? extends Constructible<? extends T>> definitions) {
        // A HashMap, so the source map's iteration order is not carried over.
        final Map<String, T> result = new HashMap<>();
        for (Map.Entry<String, ? extends Constructible<? extends T>> entry : definitions.entrySet()) {
            result.put(entry.getKey(), entry.getValue().construct());
        }
        return result;
    }
}
