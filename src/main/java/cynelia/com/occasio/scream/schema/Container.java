package cynelia.com.occasio.scream.schema;

import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;

/**
 * Holds one observable value. Reading it with updatables records this container; setting a value
 * that differs (per equals) notifies the readers.
 */
public abstract class Container<T> implements UpdatingType {
    private final UpdateManager updateManager = new UpdateManager();
    private T value;

    public Container(T initialValue) {
        this.value = initialValue;
    }

    public abstract boolean equals(T first, T second);

    @Override
    public UpdateManager getUpdateManager() {
        return updateManager;
    }

    public T getOptionalValue(IUpdatables updatables) {
        updatables.add(this);
        return value;
    }

    public T getOptionalValueIgnoringUpdates() {
        return value;
    }

    /**
     * @return true when the value changed (and readers were notified)
     */
    public boolean setValue(T newValue) {
        if (equals(value, newValue)) {
            return false;
        }
        value = newValue;
        updateManager.notifyUpdate();
        return true;
    }

    /**
     * @return the previous value when the value changed, otherwise null
     */
    public T setValueReturnChanged(T newValue) {
        final T oldValue = value;
        return setValue(newValue) ? oldValue : null;
    }

    /**
     * Stores the value without comparing it and without notifying anyone.
     */
    public void setValueChangedOptimised(T newValue) {
        value = newValue;
    }

    /**
     * Notifies the readers after the held value was changed in place.
     */
    protected void postUpdate() {
        updateManager.notifyUpdate();
    }
}
