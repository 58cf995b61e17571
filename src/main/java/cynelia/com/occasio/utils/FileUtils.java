package cynelia.com.occasio.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Static helpers for paths, asset copying, zip extraction and whole-file reads; text read through
 * readStream is decoded as UTF-8.
 */
public class FileUtils {

    /**
     * Joins paths together, inserting `/` between two parts unless the previous part already ends with one
     * @param paths String[] containing folders to be joined together
     * @return concatenated path or null if `paths` is empty
     */
    public static String joinPaths(String... paths) {
        StringBuilder result = null;
        for (String path : paths) {
            if (result == null) {
                result = new StringBuilder(path);
                continue;
            }

            // Only the last character of the joined result is checked, so a leading '/' on a later
            // part is kept: ("a", "b") gives "a/b", ("a/", "b") gives "a/b", ("a/", "/b") gives
            // "a//b".
            char lastIndex = result.charAt(result.length() - 1);
            if (lastIndex == '/') {
                result.append(path);
            } else {
                result.append("/");
                result.append(path);
            }
        }

        // Null only when no parts are passed; a single part is returned unchanged.
        return result != null ? result.toString() : null;
    }

    /**
     * Recursively copies the file at sourcePath into the one found in targetPath
     * @param sourcePath string containing path of original file or folder
     * @param targetPath string containing path of new file or folder
     * @throws IOException if a directory cannot be created or copying fails
     */
    public static void copyPath(String sourcePath, String targetPath) throws IOException {
        copyRecursive(new File(sourcePath), new File(targetPath));
    }

    /**
     * Copies the Asset file found in path into the one found in targetPath
     * @param manager manager object that handles AssetFiles
     * @param path path to the file or folder to be copied
     * @param targetPath path to the destination for the file(s)
     */
    public static void copyAssets(AssetManager manager, String path, String targetPath) {
        // A listing with more than one entry is treated as a folder, and a single entry equal to
        // path as a file.
        List<String> files = AppUtils.getInstance().listAssets(path);
        if (files.size() > 1) {
            File folder = new File(targetPath);
            if (!folder.exists() && !folder.mkdirs()) {
                Log.d("FileUtils", "unable to create folder:" + targetPath);
            }

            for (String file : files) {
                //prevent infinite recursion
                if (file.equals(path)) {
                    continue;
                }
                // Each listed entry is a full asset path; its destination is built by replacing
                // its leading path with targetPath.
                copyAssets(manager, file, targetPath + file.substring(path.length()));
            }
        } else if (files.contains(path)) {
            // Errors inside copyAssetFile are printed and swallowed, so this method never reports
            // a failed copy to its caller.
            copyAssetFile(manager, path, targetPath);
        } else {
            Log.d("FileUtils", "no assets found in path: " + path);
        }
    }

    /**
     * strips off the asset prefixes
     * @param fileOrPath asset file path
     * @return Formatted asset path
     */
    public static String stripAssetPrefix(String fileOrPath) {
        if (fileOrPath.contains("file:///android_asset/")) {
            return fileOrPath.replace("file:///android_asset/", "");
        } else if (fileOrPath.contains("/android_asset/")) {
            return fileOrPath.replace("/android_asset/", "");
        }

        return fileOrPath;
    }

    /**
     * recursively deletes the file found in path
     * @param path path to the file
     * @return boolean indicating success or failure
     */
    public static boolean deletePath(String path) {
        // Returns false if any entry could not be deleted; deletion still continues past failures.
        return deleteRecursive(new File(path));
    }

    /**
     * Accesses the application's cache directory
     * @return the application's cache directory
     */
    public static File getCacheDirectory() {
        return BaseOccasioApplication.getContext().getCacheDir();
    }

    /**
     * Accesses the application's files directory
     * @return the application's files directory
     */
    public static File getFilesDirectory() {
        return BaseOccasioApplication.getContext().getFilesDir();
    }

    /**
     * Recursively merges the contents of sourcePath into the directory at targetFile, replacing existing files
     * @param sourcePath path of the directory to merge from
     * @param targetFile path of the directory to merge into
     * @throws IOException if copying fails
     */
    public static void mergeDirectories(String sourcePath, String targetFile) throws IOException {
        mergeDirectory(sourcePath, new File(targetFile));
    }

    /**
     * Returns null when the asset cannot be opened or read; the error is only logged.
     */
    public static String readAsset(AssetManager manager, String path) {
        try {
            InputStream in = manager.open(path);
            return readStream(in);
        } catch (IOException e) {
            Log.e("FileUtils", "readFromAsset: " + e.getMessage());
        }

        return null;
    }

    /**
     * Retrieves a file using the supplied path and reads its content
     * @param path path of file to be read
     * @return string containing the file's contents
     */
    public static String readFile(String path) {
        // Returns null on any read error, including a missing file.
        try {
            FileInputStream fs = new FileInputStream(path);
            return readStream(fs);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Retrieves the raw file found at resId and reads its content
     * @param context the app's context
     * @param resId the raw file's r id
     * @return String containing the content of the raw file
     */
    public static String readRawResource(Context context, int resId) {
        InputStream in = context.getResources().openRawResource(resId);
        return readStream(in);
    }

    /**
     * Extracts every entry under targetDirectory, creating directories as needed and overwriting
     * existing files. Stops with an IOException at the first escaping entry; files already
     * extracted stay on disk.
     */
    public static void unzip(String zipFile, String targetDirectory) throws IOException {
        ZipInputStream zis = new ZipInputStream(
                new BufferedInputStream(new FileInputStream(new File(zipFile))));

        try {
            // Canonical paths resolve ".." segments and symlinks, so the containment check
            // compares real locations.
            String canonicalTarget = new File(targetDirectory).getCanonicalPath();
            ZipEntry entry;
            int size;
            byte[] buffer = new byte[8192];
            while ((entry = zis.getNextEntry()) != null) {
                File file = new File(targetDirectory, entry.getName());
                // reject entries that would be extracted outside the target directory
                String canonicalFile = file.getCanonicalPath();
                // Appending the separator stops a sibling such as "out2" from passing as inside
                // "out".
                if (!canonicalFile.equals(canonicalTarget)
                        && !canonicalFile.startsWith(canonicalTarget + File.separator)) {
                    throw new IOException("Zip entry outside target directory: " + entry.getName());
                }
                File dir;
                if (entry.isDirectory()) {
                    dir = file;
                } else {
                    // Archives need not list directory entries, so each file's parent is created
                    // on demand.
                    dir = file.getParentFile();
                }
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                }
                if (!entry.isDirectory()) {
                    FileOutputStream fout = new FileOutputStream(file);
                    try {
                        // read returns -1 at the end of the current entry, not of the whole
                        // archive.
                        while ((size = zis.read(buffer)) != -1) {
                            fout.write(buffer, 0, size);
                        }
                    } finally {
                        fout.close();
                    }
                }
            }
        } finally {
            zis.close();
        }
    }

    /**
     * Writes string data into a file at path
     * @param path path to the intended file
     * @return true if successful
     */
    public static boolean writeFile(String data, String path) {

        try {
            File file = new File(path);
            File parentDir = file.getParentFile();
            // Missing parent directories are created; a failure surfaces as a false return through
            // the catch below.
            if (!parentDir.exists() && !parentDir.mkdirs()) {
                throw new FileNotFoundException("Failed to ensure directory: " + parentDir.getAbsolutePath()
                        + " exists");
            }
            // FileWriter encodes with the platform default charset.
            BufferedWriter writer = new BufferedWriter(new FileWriter(file));
            try {
                writer.write(data);
            } finally {
                writer.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Saves an update Zip file from an input stream
     * @param inputStream InputStream containing update bytes
     * @return String file path corresponding to the location of saved files
     * @throws IOException if the stream cannot be read or the file cannot be written
     */
    public static String saveUpdateZip(InputStream inputStream) throws IOException {
        // write the inputStream to a FileOutputStream
        OutputStream output = null;
        String filePath = null;
        try {
            // Each download gets its own timestamped folder, giving
            // <cache>/Occasio/download/<millis>/update.zip.
            String folderPath = joinPaths(getCacheDirectory().getPath(), "Occasio", "download", String.valueOf(System.currentTimeMillis()));
            (new File(folderPath)).mkdirs();
            filePath = joinPaths(folderPath,  "update.zip");
            File downloadedFile = new File(filePath);
            int read = 0;
            byte[] bytes = new byte[1024 * 4];

            output = new FileOutputStream(downloadedFile);
            while ((read = inputStream.read(bytes)) != -1) {
                output.write(bytes, 0, read);
            }
            output.flush();

        } finally {
            // The caller's stream is closed here as well; close failures are printed, not thrown.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return filePath;
    }

    /**
     * Directories are copied child by child; existing target files are overwritten.
     */
    public static void copyRecursive(File source, File target) throws IOException {
        if (source.isDirectory()) {
            if (!target.exists() && !target.mkdirs()) {
                throw new IOException("Cannot create dir " + target.getAbsolutePath());
            }
            String[] children = source.list();
            for (String child : children) {
                copyRecursive(new File(source, child), new File(target, child));
            }
        } else {
            File parent = target.getParentFile();
            // getParentFile is null for a bare file name, which needs no directory.
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("Cannot create dir " + parent.getAbsolutePath());
            }
            copyStreamToFile(new FileInputStream(source), target);
        }
    }

    /**
     * Closes in also when the target cannot be opened.
     */
    private static void copyStreamToFile(InputStream in, File target) throws IOException {
        OutputStream out;
        try {
            out = new FileOutputStream(target);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        copyStream(in, out);
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[1024];
        int len;

        try {
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            // Both streams are always closed here, so callers must not reuse them afterwards.
            in.close();
            out.close();
        }
    }

    private static void copyAssetFile(AssetManager manager, String sourcePath, String targetPath) {
        try {
            copyStreamToFile(manager.open(sourcePath), new File(targetPath));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static boolean deleteRecursive(File path) {
        boolean success = true;

        // Children go first because File.delete fails on a non-empty directory.
        if (path.isDirectory()) {
            for (File child : path.listFiles()) {
                if (!deleteRecursive(child)) {
                    success = false;
                }
            }
        }

        // delete() is called before checking success, so the directory itself is still attempted
        // after a child failed.
        return path.delete() && success;
    }

    /**
     * Files only in the target are left in place; same-named files are replaced by the source
     * copy.
     */
    private static void mergeDirectory(String sourcePath, File directory) throws IOException {
        for (String fileName : new File(sourcePath).list()) {
            File target = new File(directory, fileName);
            // A name that is a directory in both source and target is merged into, anything else
            // is deleted and copied whole.
            if (target.isDirectory() && new File(sourcePath, fileName).isDirectory()) {
                if (!target.exists()) {
                    if (!(new File(directory, fileName).mkdirs())) {
                        Log.d("FileUtils", "unable to make directory for merger");
                    }
                }
                mergeDirectory(joinPaths(sourcePath, fileName), target);
            } else {
                if (target.exists() && !deleteRecursive(target)) {
                    Log.d("FileUtils", "unable to delete file for merger");
                }
                copyRecursive(new File(sourcePath, fileName), target);
            }
        }
    }

    /**
     * Closes the stream; returns null on IOException.
     */
    public static String readStream(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copyStream(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e("FileUtils", "readFromAsset: " + e.getMessage());
        }
        return null;
    }
}
