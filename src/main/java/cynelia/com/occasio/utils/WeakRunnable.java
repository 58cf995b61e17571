/*
 * Runs code against a target held only weakly, so scheduling the runnable does not keep the target
 * alive. run forwards only while the target still exists, and clear makes later runs do nothing.
 */
package cynelia.com.occasio.utils;

import java.lang.ref.WeakReference;

public abstract class WeakRunnable<T> implements Runnable {
    private final WeakReference<T> weakReference;

    public WeakRunnable(T object) {
        weakReference = new WeakReference<>(object);
    }

    public void clear() {
        weakReference.clear();
    }

    @Override
    public void run() {
        T object = weakReference.get();
        if (object != null) {
            run(object);
        }
    }

    public abstract void run(T object);
}
