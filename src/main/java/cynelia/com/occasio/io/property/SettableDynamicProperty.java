package cynelia.com.occasio.io.property;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.update_notifications.Observer;

/**
 * A dynamic property which can set inner value.
 */
public class SettableDynamicProperty<T extends Type.Any<T>> extends DynamicProperty<T> implements AnyProperty<T> {
    private final Creator.Any<T> creator;
    /**
     * Passed along on every set; null until setObserver is called.
     */
    private Observer observer;

    public SettableDynamicProperty(String name, Creator.Any<T> creator, T initialValue) {
        super(name, initialValue);
        this.creator = creator;
    }

    public void setObserver(Observer observer) {
        this.observer = observer;
    }

    /**
     * Tries to create a value of this property based on JS.
     *
     * @param js the JS to create from.
     * @throws Creator.InvalidPrimitive if creation fails.
     */
    public void setFromJs(JavaScriptValue js) throws Creator.InvalidPrimitive {
        // A null js sets the value to null without calling the creator.
        final T result = js != null ? creator.with(js) : null;
        setValueFromJs(result, observer);
    }
}
