package cynelia.com.occasio.ui.dialog;

import android.util.SparseArray;

/**
 * Receives the events of a dialog shown through DialogPresenter. DialogActivity finds the listener
 * in DialogListenerRegistry under the id passed in its intent.
 */
public interface DialogListener {
    void onEvent(DialogEvent event);

    /**
     * A long-lived listener: it stays registered, so one instance serves every dialog it is shown
     * with.
     */
    abstract class CallbackDialogListener implements DialogListener {
        public static class NoOpDialogListener extends CallbackDialogListener {
            @Override
            public void onEvent(DialogEvent event) {
            }
        }
    }

    /**
     * A one-shot listener: subclasses call super.onEvent on the event that closes the dialog, which
     * removes the handler from the registry.
     */
    class DialogEventHandler implements DialogListener {
        @Override
        public void onEvent(DialogEvent event) {
            DialogListenerRegistry.getInstance().unregister(this);
        }
    }

    final class DialogListenerRegistry {
        private static DialogListenerRegistry instance;

        private final SparseArray<DialogListener> listeners = new SparseArray<>();
        private int nextId = 0;

        public static synchronized DialogListenerRegistry getInstance() {
            if (instance == null)
                instance = new DialogListenerRegistry();
            return instance;
        }

        private DialogListenerRegistry() {}

        /**
         * A listener that is already registered keeps its id.
         */
        public synchronized int register(DialogListener listener) {
            int index = listeners.indexOfValue(listener);
            if (index >= 0)
                return listeners.keyAt(index);
            listeners.put(nextId, listener);
            return nextId++;
        }

        public synchronized DialogListener getListener(int id) {
            return listeners.get(id);
        }

        public synchronized void unregister(DialogListener listener) {
            int index = listeners.indexOfValue(listener);
            if (index >= 0)
                listeners.removeAt(index);
        }
    }
}
