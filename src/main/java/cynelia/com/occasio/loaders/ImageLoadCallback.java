package cynelia.com.occasio.loaders;

/**
 * Told how loading an image into a view ended.
 */
public interface ImageLoadCallback {
    void onSuccess();

    void onCancelled();

    void onFailure();

    /**
     * For loads whose outcome nobody waits for.
     */
    class DefaultImageLoadListener implements ImageLoadCallback {
        @Override
        public void onSuccess() {}

        @Override
        public void onCancelled() {}

        @Override
        public void onFailure() {}
    }
}
