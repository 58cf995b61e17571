/*
 * Gives read access to a bundle of app data stored in one directory, either in the APK assets or
 * on the file system. StorageType decides how paths are checked, turned into URIs and URLs, loaded
 * as typefaces and read as text, and every DataBundle method delegates to it. The base constructor
 * is private, so only the nested subclasses can create bundles. The manifest variants also parse
 * directory/manifest.json at construction and fail with ManifestUnloadableException. BundleKey
 * pairs two manifest versions into a string key of the form first_second.
 */
package cynelia.com.occasio.data_management;

import android.graphics.Typeface;
import android.net.Uri;

import androidx.core.content.FileProvider;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.content.OccasioAssetProvider;
import cynelia.com.occasio.io.types.data.media.MediaItem;
import cynelia.com.occasio.utils.AppUtils;
import cynelia.com.occasio.utils.FileUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A data bundle available for the app to read.
 *
 */
public class DataBundle {
    // ----------------------------------------------------------------------------------------------------------------
    //
    // Inner classes
    //
    // ----------------------------------------------------------------------------------------------------------------

    public static enum StorageType {
        /**
         * Paths here are relative to the APK asset root and are resolved through the application's
         * AssetManager.
         */
        AssetBased {
            @Override
            final boolean exists(String path) {
                return AppUtils.getInstance().assetExists(path);
            }

            @Override
            Uri toUri(String path) {
                return OccasioAssetProvider.getAssetUri(path);
            }

            @Override
            final String toUrl(String path) {
                return "file:///android_asset/" + path;
            }

            @Override
            final Typeface loadTypeface(String assetPath) {
                return Typeface.createFromAsset(BaseOccasioApplication.getContext().getAssets(), assetPath);
            }

            @Override
            final String readText(String assetPath) {
                return FileUtils.readAsset(BaseOccasioApplication.getContext().getAssets(), assetPath);
            }
        },
        /**
         * Paths here are file system paths, used as given except in exists.
         */
        FileBased {
            @Override
            final boolean exists(String path) {
                // The asset prefix is stripped before the check, so a prefixed path still resolves
                // to a file. Only exists strips it; toUri, toUrl, loadTypeface and readText use
                // the path as given.
                path = FileUtils.stripAssetPrefix(path);
                final File f = new File(path);
                return f.exists();
            }

            @Override
            Uri toUri(String path) {
                File fil = new File(path);
                // FileProvider builds a content URI under the authority packageName + ".file",
                // which must match a provider declared by the app; FileProvider throws
                // IllegalArgumentException for a file outside its configured paths.
                Uri photoURI = FileProvider.getUriForFile(BaseOccasioApplication.getContext(),
                        BaseOccasioApplication.getContext().getPackageName() + ".file",
                        fil);
                return photoURI;
            }

            @Override
            final String toUrl(String path) {
                return "file:///" + path;
            }

            @Override
            final Typeface loadTypeface(String filePath) {
                return Typeface.createFromFile(filePath);
            }

            @Override
            final String readText(String filePath) {
                return FileUtils.readFile(filePath);
            }
        };

        /**
         * Each constant supplies all five operations, and the DataBundle methods of the same names
         * forward to these.
         */
        abstract boolean exists(String path);
        abstract Uri toUri(String path);
        abstract String toUrl(String path);
        abstract Typeface loadTypeface(String path);
        abstract String readText(String path);
    }

    /**
     * Like FileManifestDataBundle, but the caller chooses the storage type, so the manifest can
     * also be read from assets.
     */
    public static class TypedManifestDataBundle extends ManifestDataBundle {
        public TypedManifestDataBundle(final StorageType storageType, final String directory) throws ManifestUnloadableException {
            super(storageType, directory);
        }
    }

    public static class FileManifestDataBundle extends ManifestDataBundle {
        public FileManifestDataBundle(final String directory) throws ManifestUnloadableException {
            super(StorageType.FileBased, directory);
        }

        /**
         * Takes a manifest that has already been parsed, so no file is read and no exception can
         * occur.
         */
        public FileManifestDataBundle(final String directory, final Manifest manifest) {
            super(StorageType.FileBased, directory, manifest);
        }
    }

    public static class ManifestDataBundle extends DataBundle {
        private final Manifest manifest;

        /**
         * Reads directory/manifest.json through the given storage type. Both a null read and text
         * that is not valid JSON end in ManifestUnloadableException; a JSONException from the
         * Manifest constructor is caught and converted the same way.
         */
        public static Manifest loadManifest(final StorageType storageType, final String directory) throws ManifestUnloadableException {
            try {
                // Parse the manifest into a JSONObject
                final String data = storageType.readText(FileUtils.joinPaths(directory, "manifest.json"));
                if (data == null) {
                    throw new ManifestUnloadableException();
                } else {
                    final JSONObject obj = new JSONObject(data);
                    return new Manifest(obj);
                }
            } catch (JSONException je) {
                throw new ManifestUnloadableException();
            }
        }

        private ManifestDataBundle(final StorageType storageType, final String directory) throws ManifestUnloadableException {
            super(storageType, directory);
            // The base fields are set first, and a load failure aborts construction, so a bundle
            // built this way never exists without a parsed manifest.
            manifest = loadManifest(storageType, directory);
        }

        public final Manifest getManifest() {
            return this.manifest;
        }

        private ManifestDataBundle(final StorageType storageType, final String directory, final Manifest manifest) {
            super(storageType, directory);
            this.manifest = manifest;
        }
    }

    /**
     * A plain bundle without a manifest, with the storage type chosen by the caller.
     */
    public static class TypedDataBundle extends DataBundle {
        public TypedDataBundle(final StorageType storageType, final String directory) {
            super(storageType, directory);
        }
    }

    public static class FileDataBundle extends DataBundle {
        public FileDataBundle(final String directory) {
            super(StorageType.FileBased, directory);
        }
    }


    /**
     * Key made of two manifest versions joined by an underscore.
     */
    public static class BundleKey {
        private Manifest.Version first;
        private Manifest.Version second;
        private String key;

        public BundleKey(final Manifest.Version first, final Manifest.Version second) {
            // For example, versions with the values 3 and 5 give the key 3_5.
            this.key = "" + first.getValue() + "_" + second.getValue();
            this.first = first;
            this.second = second;
        }

        /**
         * Only strings with exactly one separating underscore parse. 3_5_7 gives three parts and
         * 3_ only one, since split drops trailing empty strings, so both return null, as do null
         * and a string with no underscore.
         */
        public static BundleKey parse(final String key) {
            if (key != null && key.contains("_")) {
                final String[] args = key.split("_");
                if (args.length == 2) {
                    final Manifest.Version first = Manifest.Version.parse(args[0]);
                    final Manifest.Version second = Manifest.Version.parse(args[1]);

                    // The original string is kept as the key instead of being rebuilt from the
                    // parsed versions, so equals compares the exact text given.
                    return new BundleKey(key, first, second);
                }
            }
            return null;
        }

        private BundleKey(final String key, final Manifest.Version first, final Manifest.Version second) {
            this.key = key;
            this.first = first;
            this.second = second;
        }

        public Manifest.Version getFirst() {
            // Lazily parses the first part of the key when the version is not set; getSecond does
            // the same with the second part.
            if (this.first == null && this.key != null) {
                this.first = Manifest.Version.parse(key.split("_")[0]);
            }
            return this.first;
        }

        public String getKey() {
            // Rebuilds the key from both versions only when it is missing and both are present;
            // otherwise this can return null.
            if (this.key == null && this.first != null && this.second != null) {
                this.key = this.first.getValue() + "_" + this.second.getValue();
            }
            return this.key;
        }

        public Manifest.Version getSecond() {
            if (this.second == null && this.key != null) {
                this.second = Manifest.Version.parse(key.split("_")[1]);
            }
            return this.second;
        }

        @Override
        public boolean equals(final Object obj) {
            // Two keys are equal when their key strings match exactly, whichever way each was
            // built.
            return (obj instanceof BundleKey && this.getKey().equals(((BundleKey)obj).getKey()));
        }
    }


    // ----------------------------------------------------------------------------------------------------------------
    //
    // Data Members
    //
    // ----------------------------------------------------------------------------------------------------------------

    private final StorageType storageType;
    private final String directory;


    // ----------------------------------------------------------------------------------------------------------------
    //
    // Public Methods
    //
    // ----------------------------------------------------------------------------------------------------------------

    /**
     * Checks whether a relative path exists.
     * @param relativePath Path (and possibly prefix) of the file you want to verify existence of.
     * @return True if file exists.
     */
    public boolean exists(final String relativePath) {
        return this.storageType.exists(relativePath);
    }


    /**
     * Reads directory/collections.json as a JSON array. Returns null when the file cannot be read
     * or its text is not a valid array, so callers must check for null.
     */
    public JSONArray loadCollections() {
        try {
            final String collectionsPath = FileUtils.joinPaths(directory, "collections.json");
            final String collectionsData = this.readText(collectionsPath);
            if (collectionsData != null) {
                return new JSONArray(collectionsData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Uri toUri(final String path) {
        return this.storageType.toUri(path);
    }

    public String toUrl(final String assetPath) {
        return this.storageType.toUrl(assetPath);
    }

    public Typeface loadTypeface(final String path) {
        return this.storageType.loadTypeface(path);
    }

    public MediaItem getMediaItem(final String uuid) {
        final String path = FileUtils.joinPaths(this.directory, "media", uuid);
        // The media file is directory/media/uuid. Its existence is checked with the bundle's
        // storage type, and null is returned when it is absent.
        if (exists(path)) {
            return new MediaItem(path, uuid, this);
        }
        return null;
    }


    // ----------------------------------------------------------------------------------------------------------------
    //
    // Constructors
    //
    // ----------------------------------------------------------------------------------------------------------------


    private DataBundle(final StorageType storageType, final String directory) {
        this.storageType = storageType;
        this.directory = directory;
    }

    public String getDirectory() {
        return directory;
    }

    /**
     * Same pattern as loadCollections, but records.json must hold a JSON object; returns null on a
     * missing file or invalid JSON.
     */
    public JSONObject loadRecords() {
        try {
            final String recordsPath = FileUtils.joinPaths(directory, "records.json");
            final String recordsData = this.readText(recordsPath);
            if (recordsData != null) {
                return new JSONObject(recordsData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String readText(final String path) {
        return this.storageType.readText(path);
    }
}
