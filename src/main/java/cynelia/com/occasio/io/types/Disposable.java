package cynelia.com.occasio.io.types;

/**
 * Each implementer decides what dispose releases and whether calling it twice is allowed.
 */
public interface Disposable
{
    void dispose();

    /**
     * Shared method bodies for Disposable types.
     */
    final class Methods
    {
        private Methods() {}

        /**
         * Parcelable.describeContents: a disposable writes no file descriptors.
         */
        public static int describeContents(Object disposable)
        {
            return 0;
        }
    }
}
