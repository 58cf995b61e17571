package cynelia.com.occasio.io.property;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.schema.Container;
import cynelia.com.occasio.update_notifications.Observer;

/**
 * A named variable of an object that its view or a script sets. Expressions that read it are told
 * when it is set to a value that is not equal (isEqualTo) to the current one.
 */
public class DynamicProperty<T extends Type.Any<T>> extends Container<T> implements AnyProperty<T> {
    private final String name;

    public DynamicProperty(String name, T initialValue) {
        super(initialValue);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(T first, T second) {
        return first == null ? second == null : second != null && first.isEqualTo(second);
    }

    public void addObserver(Observer observer) {
        getUpdateManager().addObserver(observer);
    }

    /**
     * Sets a value that came from a script. The origin observer, which caused the change, is not
     * told of it.
     */
    public void setValueFromJs(T value, Observer origin) {
        if (!equals(getOptionalValueIgnoringUpdates(), value)) {
            setValueChangedOptimised(value);
            getUpdateManager().notifyUpdate(origin);
        }
    }
}
