package cynelia.com.occasio.utils;

/**
 * Computes its value on the first get and returns the same value afterwards, until cleared.
 */
public abstract class LazyLoader<T> {
    private boolean loaded;
    private T instance;

    protected abstract T getInstanceOf();

    public T get() {
        if (!loaded) {
            instance = getInstanceOf();
            loaded = true;
        }
        return instance;
    }

    public void clear() {
        loaded = false;
        instance = null;
    }
}
