package cynelia.com.occasio.update_notifications;

import cynelia.com.occasio.scream.nodes.UpdatingType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Notifies its observers when the value it stands for changes. Observers are held weakly, so an
 * observer nothing else holds (a view that is gone, with its appliers) drops out by itself.
 */
public class UpdateManager implements UpdatingType {
    private final Set<Observer> observers = Collections.newSetFromMap(new WeakHashMap<Observer, Boolean>());

    @Override
    public UpdateManager getUpdateManager() {
        return this;
    }

    public void addObserver(Observer observer) {
        observers.add(observer);
        observer.addedTo(this);
    }

    void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    /**
     * Updates every observer, or defers it to the running ObserverBatcher batch. Observers that
     * leave while others update are skipped.
     */
    public void notifyUpdate() {
        notifyUpdate(null);
    }

    /**
     * As notifyUpdate, leaving out the observer that caused the change (when not null).
     */
    public void notifyUpdate(Observer origin) {
        for (Observer observer : new ArrayList<>(observers)) {
            if (observer != origin && observers.contains(observer) && !ObserverBatcher.getInstance().deferObserver(observer)) {
                observer.update();
            }
        }
    }
}
