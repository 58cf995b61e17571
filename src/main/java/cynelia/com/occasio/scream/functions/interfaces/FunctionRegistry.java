package cynelia.com.occasio.scream.functions.interfaces;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Holds the function instances that are currently active. Entries are weak, so a function that is
 * never unregistered does not outlive the node that created it.
 */
public final class FunctionRegistry {

    private static final Set<Function> ACTIVE = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<Function, Boolean>()));

    private FunctionRegistry() {}

    public static void register(Function function) {
        ACTIVE.add(function);
    }

    public static void unregister(Function function) {
        ACTIVE.remove(function);
    }
}
