package cynelia.com.occasio.update_notifications;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Tells media values that a data update replaced the media items they were built from. Each
 * observer watches one identifier and is held weakly, so values that are gone drop out.
 */
public class UpdateNotifier {
    private static UpdateNotifier instance;

    public static synchronized UpdateNotifier getInstance() {
        if (instance == null) {
            instance = new UpdateNotifier();
        }
        return instance;
    }

    private final Map<DetailedObserver<Set<String>, String>, String> observers = new WeakHashMap<>();

    private UpdateNotifier() {}

    public synchronized void observe(DetailedObserver<Set<String>, String> observer, String identifier) {
        observers.put(observer, identifier);
    }

    /**
     * Updates, with the names, every observer whose identifier is among them.
     */
    public void notifyUpdated(Set<String> names) {
        final ArrayList<Map.Entry<DetailedObserver<Set<String>, String>, String>> entries;
        synchronized (this) {
            entries = new ArrayList<>(observers.entrySet());
        }
        for (Map.Entry<DetailedObserver<Set<String>, String>, String> entry : entries) {
            if (names.contains(entry.getValue())) {
                entry.getKey().update(names);
            }
        }
    }
}
