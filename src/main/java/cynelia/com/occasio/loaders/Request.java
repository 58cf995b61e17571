package cynelia.com.occasio.loaders;

/**
 * A load in flight; cancel stops its result from being delivered.
 */
public interface Request {
    void cancel();

    /**
     * Receives the result of a load. The loader reports through the handle methods; once the
     * request is cancelled, a later success or failure is dropped.
     */
    abstract class RequestCallback<T> implements Request {
        private boolean cancelled;

        public void handleSuccess(T result) {
            if (!cancelled) {
                onSuccess(result);
            }
        }

        public void handleFailure() {
            if (!cancelled) {
                onFailure();
            }
        }

        public void handleCancelled() {
            cancel();
        }

        @Override
        public void cancel() {
            if (!cancelled) {
                cancelled = true;
                onCancelled();
            }
        }

        protected abstract void onSuccess(T result);

        protected abstract void onFailure();

        protected abstract void onCancelled();
    }
}
