package cynelia.com.occasio.update_notifications;

/**
 * Told the new value when a ConditionalObservable it observes under a condition of type C
 * notifies.
 */
public abstract class DetailedObserver<V, C> {
    protected abstract void update(V value);
}
