/*
 * Decides which data sources the app reads from and caches them in static fields: the binary's
 * typed manifest bundle, a static bundle, the user folder and the current downloaded bundle.
 * getCurrentBundle scans files/Occasio/data once for a bundle whose key starts with the binary's
 * version and has no PENDING_VALIDATION marker, deletes every other entry there, and caches the
 * answer. findMediaItem and getActiveSource use the current bundle only while its manifest version
 * matches the binary's, and otherwise fall back to the binary source. setCurrentBundle is how a
 * newly loaded bundle replaces the cached one.
 */
package cynelia.com.occasio.data_management;

import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.data.media.MediaItem;
import cynelia.com.occasio.utils.FileUtils;

import java.io.File;
import java.io.FilenameFilter;

public class DataRepository {
    private static final class PendingValidationFilter implements FilenameFilter {
        @Override
        public boolean accept(File file, String s) {
            return s.equals("PENDING_VALIDATION");
        }
    }

    /**
     * Each field is filled lazily by its synchronized getter and then reused for the life of the
     * process.
     */
    private static DataBundle.TypedManifestDataBundle binaryDirectory;
    private static DataBundle.TypedDataBundle staticDirectory;
    private static CurrentBundleHolder currentBundle;
    private static DataBundle.FileDataBundle userDirectory;

    public static synchronized DataBundle.TypedManifestDataBundle getBinaryDirectory() {
        // If the manifest cannot be loaded, the field stays null and this returns null; the next
        // call tries again.
        if (binaryDirectory ==null)
        {
            try {
                binaryDirectory = BaseOccasioApplication.getContext().getBinaryDirectory();
            }
            catch (ManifestUnloadableException e) {
                e.printStackTrace();
            }
        }
        return binaryDirectory;
    }

    /**
     * Keeps the first marker-free entry whose key starts with the binary version, and moves to a
     * later one only when that entry's second version matches the chosen one's. Returns null when
     * nothing qualifies or the chosen bundle's manifest fails to load.
     */
    private static DataBundle.FileManifestDataBundle findLatestBundle(String bundlesPath) {
        Manifest.Version binaryVersion = getBinaryDirectory().getManifest().getVersion();

        File rootDataPath = new File(bundlesPath);

        String[] paths = rootDataPath.list();

        DataBundle.BundleKey targetKey = null;

        if (paths != null) {
            for (String path : paths) {
                // Only check version keys.

                DataBundle.BundleKey key = DataBundle.BundleKey.parse(path);

                if (key != null && key.getFirst().equals(binaryVersion)) {
                    // Look for the latest version given our current binary version.

                    if (targetKey == null || key.getSecond().matches(targetKey.getSecond())) {
                        // Ensure it doesn't contain any files in progress validation

                        File subPath = new File(rootDataPath, path);

                        // A non-empty result means the directory has not finished validation and
                        // is passed over.
                        String[] subPaths = subPath.list(new PendingValidationFilter());

                        if (subPaths.length == 0) {
                            targetKey = key;
                        } else {
                            Log.d("Fail", "Fail files still exist");
                        }
                    }
                }
            }

            // Deletes every listed entry except the chosen one, including marked directories, keys
            // for other binary versions and names that are not keys at all. With no target, the
            // whole data folder is emptied.
            for (String path : paths) {
                if (targetKey == null || !targetKey.getKey().equals(path)) {
                    // Clean up any directories that aren't the target directory.

                    FileUtils.deletePath(FileUtils.joinPaths(bundlesPath, path));
                }
            }
        }

        if (targetKey != null) {
            try {
                String targetPath = FileUtils.joinPaths(bundlesPath, targetKey.getKey());

                return new DataBundle.FileManifestDataBundle(targetPath);
            } catch (ManifestUnloadableException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * The first non-null item wins, and the user folder's answer is final even when it is null.
     */
    public static MediaItem findMediaItem(DataBundle.FileManifestDataBundle activeBundle, String itemName) {
        if (isSameSource(activeBundle, getBinaryDirectory())) {
            MediaItem item = activeBundle.getMediaItem(itemName);

            if (item != null) {
                return item;
            }
        }

        MediaItem item = getBinaryDirectory().getMediaItem(itemName);

        if (item != null) {
            return item;
        }

        item = getStaticDirectory().getMediaItem(itemName);

        if (item != null) {
            return item;
        }

        return getUserDirectory().getMediaItem(itemName);
    }

    public static MediaItem findCurrentMediaItem(String itemName) {
        return findMediaItem(getCurrentBundle(), itemName);
    }

    public static DataBundle.ManifestDataBundle getActiveSource() {
        if (isSameSource(getCurrentBundle(), getBinaryDirectory())) {
            return getCurrentBundle();
        }
        else {
            return getBinaryDirectory();
        }
    }

    public static synchronized DataBundle.TypedDataBundle getStaticDirectory() {
        if (staticDirectory ==null)
        {
            staticDirectory = BaseOccasioApplication.getContext().getStaticDirectory();
        }
        return staticDirectory;
    }

    /**
     * Only the first call scans. A null result is also cached in the holder, so later calls return
     * null without rescanning until setCurrentBundle installs a bundle.
     */
    public static synchronized DataBundle.FileManifestDataBundle getCurrentBundle() {
        if (currentBundle == null) {
            File rootDataPath = FileUtils.getFilesDirectory();

            String bundlesPath = FileUtils.joinPaths(rootDataPath.getPath(), "Occasio", "data");

            DataBundle.FileManifestDataBundle activeBundle = findLatestBundle(bundlesPath);

            return setCurrentBundle(activeBundle);
        }
        else {
            return currentBundle.getBundle();
        }
    }

    public static synchronized DataBundle.FileDataBundle getUserDirectory() {
        if (userDirectory ==null)
        {
            File rootDataPath = FileUtils.getFilesDirectory();
            String userPath = FileUtils.joinPaths(rootDataPath.getPath(), "Occasio", "Occasio-User");
            userDirectory = new DataBundle.FileDataBundle(userPath);
        }
        return userDirectory;
    }

    /**
     * Returns false when the first bundle or its manifest is null; a missing second manifest
     * passes null into Version.matches.
     */
    private static boolean isSameSource(DataBundle.ManifestDataBundle bundle, DataBundle.ManifestDataBundle other) {
        return bundle != null && bundle.getManifest() != null && bundle.getManifest().getVersion().matches(
            other != null && other.getManifest() != null ? other.getManifest().getVersion() : null);
    }

    /**
     * The holder lets a null bundle be cached, which a bare null field could not tell apart from a
     * search that has not run yet.
     */
    private static final class CurrentBundleHolder {
        private final DataBundle.FileManifestDataBundle bundle;

        public DataBundle.FileManifestDataBundle getBundle() {
            return bundle;
        }

        private CurrentBundleHolder(DataBundle.FileManifestDataBundle bundle) {
            this.bundle = bundle;
        }
    }

    public static synchronized DataBundle.FileManifestDataBundle setCurrentBundle(DataBundle.FileManifestDataBundle newCurrentBundle) {
        // The cached bundle is replaced when nothing is cached, when the cached bundle is null, or
        // when the new bundle's version matches the cached one's. Otherwise the old bundle stays
        // and is returned, so callers should use the return value.
        if (currentBundle == null || currentBundle.getBundle() == null || (newCurrentBundle != null && newCurrentBundle.getManifest().getVersion().matches(currentBundle.getBundle().getManifest().getVersion()))) {
            currentBundle = new CurrentBundleHolder(newCurrentBundle);
        }

        return currentBundle.getBundle();
    }
}
