package cynelia.com.occasio.update_notifications;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Hands each new value to the observers whose condition the value meets. Each observer has one
 * condition; adding it again replaces its condition.
 */
public abstract class ConditionalObservable<V, C> {
    private final Map<DetailedObserver<V, C>, C> observers = new LinkedHashMap<>();

    public void addObserver(DetailedObserver<V, C> observer, C condition) {
        observers.put(observer, condition);
    }

    public <S extends DetailedObserver<V, C>> void removeObserver(S observer) {
        observers.remove(observer);
    }

    public Collection<C> getConditions() {
        return new ArrayList<>(observers.values());
    }

    public void notifyObservers(V value) {
        for (Map.Entry<DetailedObserver<V, C>, C> entry : new ArrayList<>(observers.entrySet())) {
            if (observers.containsKey(entry.getKey()) && isConditionMet(entry.getValue(), value)) {
                entry.getKey().update(value);
            }
        }
    }

    protected abstract boolean isConditionMet(C condition, V value);
}
