/*
 * Turns a downloaded data zip into an installed bundle directory on a background thread and
 * reports the outcome to a listener on the main thread. execute starts the task, and
 * doInBackground picks applyDelta or applyFull from the request's delta flag. Both paths call
 * unzipBundle first, copy the result into files/Occasio/data/<key>, delete the temporary folders
 * and check SHA-1 hashes with verifyHashes. A delta is rebuilt on top of a copy of the current
 * bundle by merging per-item folders and applying removals, while a full bundle is copied as is.
 * The PENDING_VALIDATION marker travels with the files, so DataRepository cannot select the new
 * directory until DatabaseLoadTask removes the marker, using the BundleLoadRequest that a success
 * hands back.
 */
package cynelia.com.occasio.data_management;

import android.content.res.AssetManager;
import android.os.AsyncTask;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.api.retrofit.requests.DataBundleResult;
import cynelia.com.occasio.io.types.data.media.MediaItem;
import cynelia.com.occasio.utils.FileUtils;
import cynelia.com.occasio.utils.HashUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataBundleTask extends AsyncTask<DataBundleResult.ModifiedSuccess, Void, DataBundleTask.BundleResult> {
    /**
     * Thrown by verifyHashes with the mismatching manifest key as its message; doInBackground maps
     * it to HashMismatchResult instead of the generic failure.
     */
    private static class HashMismatchException extends Exception {
        private HashMismatchException(String message) {
            super(message);
        }
    }

    public interface BundleListener {
        void onSuccess(BundleResult.SuccessResult result);
        void onFailure(BundleResult.FailureResult result);
    }

    /**
     * Every result keeps the original request, so a listener can tell which download it concerns.
     * Both failure subclasses are private, so code outside this class sees only FailureResult and
     * the exception returned by getFailure.
     */
    public static abstract class BundleResult {
        private final DataBundleResult.ModifiedSuccess success;

        public DataBundleResult.ModifiedSuccess getSuccess() {
            return success;
        }

        private BundleResult(DataBundleResult.ModifiedSuccess success) {
            this.success = success;
        }

        public static class SuccessResult extends BundleResult {
            private final DatabaseLoadTask.BundleLoadRequest loadRequest;

            public DatabaseLoadTask.BundleLoadRequest getLoadRequest() {
                return loadRequest;
            }

            private SuccessResult(DataBundleResult.ModifiedSuccess success, DataBundle.FileManifestDataBundle bundle, Set<String> names) {
                super(success);

                // Packs the installed bundle and the changed item names into the request that
                // DatabaseLoadTask.execute takes as its input.
                this.loadRequest = new DatabaseLoadTask.BundleLoadRequest(bundle, names);
            }
        }

        public static abstract class FailureResult<E extends Exception> extends BundleResult {
            private final E failure;

            public Exception getFailure() {
                return failure;
            }

            private static class GenericFailureResult extends FailureResult<Exception> {
                private GenericFailureResult(DataBundleResult.ModifiedSuccess success, Exception exception) {
                    super(success, exception);
                }
            }

            private static class HashMismatchResult extends FailureResult<HashMismatchException> {
                private HashMismatchResult(DataBundleResult.ModifiedSuccess success, HashMismatchException exception) {
                    super(success, exception);
                }
            }

            private FailureResult(DataBundleResult.ModifiedSuccess success, E failure) {
                super(success);
                this.failure = failure;
            }
        }
    }

    /**
     * parentDir is the folder holding the downloaded zip and the unzipped tree, and it is deleted
     * whole once files are copied out. workingDir is a cache folder where a delta is assembled.
     * key pairs the installed binary's manifest version with the incoming one and names both
     * folders.
     */
    private static final class BundlePaths {
        private final String parentDir;
        private final String unzippedDir;
        private final String workingDir;
        private final Manifest source;
        private final DataBundle.BundleKey key;

        private BundlePaths(String parentDir, String unzippedDir, String workingDir, Manifest source, DataBundle.BundleKey key) {
            this.parentDir = parentDir;
            this.unzippedDir = unzippedDir;
            this.workingDir = workingDir;
            this.source = source;
            this.key = key;
        }
    }

    private final BundleListener listener;

    private DataBundleTask(BundleListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the new bundle in workingDir in layers: the current bundle as the base, then the
     * top-level files from the zip, per-item delta merges, whole new media items and finally
     * removals. Only after that is it copied to its final place and verified.
     */
    private static BundleResult.SuccessResult applyDelta(DataBundleResult.ModifiedSuccess success) throws ManifestUnloadableException, HashMismatchException, IOException {
        BundlePaths paths = unzipBundle(success.zipPath);

        DataBundle oldBundle = DataRepository.getCurrentBundle();

        // With no current bundle, the working folder holds only what the later steps add.
        if (oldBundle != null) {
            FileUtils.copyPath(oldBundle.getDirectory(), paths.workingDir);
        }

        // These overwrite the copied base, so the result carries the incoming manifest, records
        // and collections, plus the PENDING_VALIDATION marker that unzipBundle created.
        final String[] pathsToCopy = {"PENDING_VALIDATION", "manifest.json", "records.json", "collections.json"};

        for (String path : pathsToCopy) {
            File unzippedPath = new File(paths.unzippedDir, path);
            File workingPath = new File(paths.workingDir, path);

            FileUtils.copyRecursive(unzippedPath, workingPath);
        }

        String workingDeltasPath = FileUtils.joinPaths(paths.unzippedDir, "deltas");

        final File deltasPath = new File(workingDeltasPath);

        final String[] listedDeltaFiles = deltasPath.list();
        // File.list returns null when deltas is missing or is not a directory; treating that as
        // empty lets a zip without a deltas folder still succeed.
        final String[] deltaFiles = listedDeltaFiles != null ? listedDeltaFiles : new String[0];
        final AssetManager assets = BaseOccasioApplication.getContext().getAssets();

        String targetMediaRoot = FileUtils.joinPaths(paths.workingDir, "media");

        // Each subdirectory of deltas is named after a media item and is merged onto that item's
        // folder; plain files such as remove.json are skipped here.
        for (String name : deltaFiles) {
            if (!new File(deltasPath, name).isDirectory()) {
                continue;
            }

            String workingMediaItemPath = FileUtils.joinPaths(targetMediaRoot, name);

            // The item is looked up across the current bundle, binary, static and user sources, in
            // that order.
            MediaItem oldItem = DataRepository.findCurrentMediaItem(name);

            if (oldItem != null) {
                // Only an item whose storage is a TypedManifestDataBundle is first copied out of
                // the app assets, giving the delta a full base to merge onto; items from other
                // sources are not copied here.
                if (oldItem.getStorage() instanceof DataBundle.TypedManifestDataBundle) {
                    FileUtils.copyAssets(assets, FileUtils.joinPaths(oldItem.getFolder()), workingMediaItemPath);
                }
            }

            String deltaMediaItemPath = FileUtils.joinPaths(workingDeltasPath, name);

            // The delta's files are merged over that base, so a delta item needs to carry only the
            // files it changes.
            FileUtils.mergeDirectories(deltaMediaItemPath, workingMediaItemPath);
        }

        String sourcePath = FileUtils.joinPaths(paths.unzippedDir, "media");

        // Whole items under media in the zip are copied in after the deltas, and their names are
        // collected for the update notice.
        Set<String> addedNames = copyAndListFiles(sourcePath, targetMediaRoot);

        // remove.json maps a media type folder to an array of paths to delete under it. A null
        // read skips removals, and malformed JSON is only logged, so the bundle is still
        // installed.
        try {
            String removeString = FileUtils.readFile(FileUtils.joinPaths(workingDeltasPath, "remove.json"));

            if (removeString != null) {
                JSONObject remove = new JSONObject(removeString);

                Iterator<String> keys = remove.keys();

                while (keys.hasNext()) {
                    String typeKey = keys.next();

                    String itemTypeFolder = FileUtils.joinPaths(targetMediaRoot, typeKey);

                    JSONArray remoteItems = remove.optJSONArray(typeKey);

                    if (remoteItems != null) {
                        for (int index = 0; index < remoteItems.length(); index++) {
                            String path = remoteItems.optString(index);

                            String itemPath = FileUtils.joinPaths(itemTypeFolder, path);

                            // A path that resolves outside the media root is skipped instead of
                            // deleted; for example, type "img" with "../../records.json" resolves
                            // to <working>/records.json.
                            if (!isWithinDirectory(targetMediaRoot, itemPath)) {
                                continue;
                            }

                            FileUtils.deletePath(itemPath);
                        }
                    }
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        File filesDir = FileUtils.getFilesDirectory();

        String directory = FileUtils.joinPaths(filesDir.getPath(), "Occasio", "data", paths.key.getKey());

        // The folder name is the BundleKey string that DataRepository.findLatestBundle parses back
        // when choosing a bundle.
        FileUtils.copyPath(paths.workingDir, directory);

        // parentDir contains the unzipped tree, so it can only be deleted after both copies; the
        // working folder is removed as well.
        FileUtils.deletePath(paths.parentDir);
        FileUtils.deletePath(paths.workingDir);

        DataBundle.FileManifestDataBundle bundle = new DataBundle.FileManifestDataBundle(directory, paths.source);

        // Hashes are checked on the installed copy. On a mismatch the directory stays but still
        // holds PENDING_VALIDATION, so findLatestBundle will not pick it.
        verifyHashes(bundle);

        // The LinkedHashSet keeps first-seen order and drops a name that appears among both the
        // delta entries and the new media items. deltaFiles holds every entry listed under deltas,
        // not only directories.
        Set<String> names = new LinkedHashSet<>();

        names.addAll(Arrays.asList(deltaFiles));
        names.addAll(addedNames);

        return new BundleResult.SuccessResult(success, bundle, names);
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. Appending the
     * separator makes both the base itself and a sibling such as /x/media2 for base /x/media
     * return false.
     */
    private static boolean isWithinDirectory(String baseDir, String path) throws IOException {
        String basePath = new File(baseDir).getCanonicalPath();
        String childPath = new File(path).getCanonicalPath();

        return childPath.startsWith(basePath + File.separator);
    }

    /**
     * A missing or non-directory source yields an empty set instead of an error; each top-level
     * entry is copied recursively into the target.
     */
    private static Set<String> copyAndListFiles(String sourcePath, String targetPath) throws IOException {
        File unzippedPath = new File(sourcePath);

        String[] files = unzippedPath.list();

        if (files == null) {
            files = new String[0];
        }

        for (String path : files) {
            File unzippedMediaItemPath = new File(sourcePath, path);
            File workingMediaItemPath = new File(targetPath, path);

            FileUtils.copyRecursive(unzippedMediaItemPath, workingMediaItemPath);
        }

        return new LinkedHashSet(Arrays.asList(files));
    }

    public static void execute(BundleListener listener, DataBundleResult.ModifiedSuccess success) {
        // Runs on the shared thread pool instead of AsyncTask's default serial executor, so it
        // does not wait behind other tasks.
        new DataBundleTask(listener).executeOnExecutor(THREAD_POOL_EXECUTOR, success);
    }

    private static BundlePaths unzipBundle(String zipPath) throws ManifestUnloadableException, IOException {
        final String parentDir = new File(zipPath).getParent();

        String unzippedDir = FileUtils.joinPaths(parentDir, "unzipped");

        // The zip is unpacked next to itself and then deleted, so a retry needs a fresh download.
        FileUtils.unzip(zipPath, unzippedDir);

        // The marker is created before any copying, so every directory built from this tree
        // carries it until DatabaseLoadTask deletes it after a successful load.
        new File(FileUtils.joinPaths(unzippedDir, "PENDING_VALIDATION")).createNewFile();

        FileUtils.deletePath(zipPath);

        Manifest incomingMetadata = DataBundle.ManifestDataBundle.loadManifest(DataBundle.StorageType.FileBased, unzippedDir);

        Manifest existingMetadata = DataRepository.getBinaryDirectory().getManifest();

        // For example, a binary at version A receiving data version B gets the key (A, B), whose
        // getKey() string names both the working folder and the final data folder.
        DataBundle.BundleKey key = new DataBundle.BundleKey(existingMetadata.getVersion(), incomingMetadata.getVersion());

        final String workingDir = FileUtils.joinPaths(FileUtils.getCacheDirectory().getPath(), "Occasio", "working", key.getKey());

        return new BundlePaths(parentDir, unzippedDir, workingDir, incomingMetadata, key);
    }

    /**
     * Only manifest entries that resolve to a media item are hashed, so a listed name with no item
     * is skipped. The first differing SHA-1 stops the check.
     */
    private static void verifyHashes(DataBundle.FileManifestDataBundle bundle) throws HashMismatchException {
        Map<String, String> hashes = bundle.getManifest().getHashes();

        for (Map.Entry<String, String> pair : hashes.entrySet()) {
            MediaItem item = bundle.getMediaItem(pair.getKey());

            if (item != null) {
                String hash = HashUtils.hashPath(item.getFolder(), "SHA-1");

                if (!hash.equals(pair.getValue())) {
                    throw new HashMismatchException(pair.getKey());
                }
            }
        }
    }

    /**
     * The full bundle goes to a directory named by the BundleKey, as for a delta, so that
     * findLatestBundle keeps it. No working folder is built here; the delete only clears any
     * existing one for the same key.
     */
    private static BundleResult.SuccessResult applyFull(DataBundleResult.ModifiedSuccess success) throws ManifestUnloadableException, HashMismatchException, IOException {
        BundlePaths paths = unzipBundle(success.zipPath);

        File filesDir = FileUtils.getFilesDirectory();

        String directory = FileUtils.joinPaths(filesDir.getPath(), "Occasio", "data", paths.key.getKey());

        // The unzipped tree, including the PENDING_VALIDATION marker, becomes the bundle directly,
        // with no base taken from the current bundle.
        FileUtils.copyPath(paths.unzippedDir, directory);

        FileUtils.deletePath(paths.parentDir);
        FileUtils.deletePath(paths.workingDir);

        DataBundle.FileManifestDataBundle bundle = new DataBundle.FileManifestDataBundle(directory, paths.source);

        verifyHashes(bundle);

        // Every item named in the manifest's hash table is reported as updated.
        return new BundleResult.SuccessResult(success, bundle, bundle.getManifest().getHashes().keySet());
    }
    
    @Override
    protected BundleResult doInBackground(DataBundleResult.ModifiedSuccess... params) {
        // Only the first parameter is used; execute always passes exactly one.
        final DataBundleResult.ModifiedSuccess success = params[0];

        try {
            if (success.delta) {
                return applyDelta(success);
            }
            else {
                return applyFull(success);
            }
        } catch (ManifestUnloadableException | IOException e) {
            return new BundleResult.FailureResult.GenericFailureResult(success, e);
        } catch (HashMismatchException e) {
            return new BundleResult.FailureResult.HashMismatchResult(success, e);
        }
    }

    @Override
    protected void onPostExecute(BundleResult result) {
        super.onPostExecute(result);

        // Runs on the main thread, so listeners may touch UI state directly.
        if (result instanceof BundleResult.SuccessResult) {
            listener.onSuccess((BundleResult.SuccessResult)result);
        }
        else if (result instanceof BundleResult.FailureResult) {
            listener.onFailure((BundleResult.FailureResult)result);
        }
    }
}
