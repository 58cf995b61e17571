/*
 * Maps content URIs onto asset paths and streams each opened asset through a pipe that is filled
 * on a background thread, so callers read it as a file descriptor. The static helpers build the
 * URIs this provider answers. openFile and getType are the read paths; query gives no cursor, and
 * each write method throws.
 */
package cynelia.com.occasio.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import cynelia.com.occasio.BaseOccasioApplication;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serves files of the APK assets, such as the bundled data's media, under
 * content://&lt;package&gt;.assets/&lt;asset path&gt;, so web views and other apps can read them.
 * Read only. Assets are streamed through a pipe, so compressed assets are served as well.
 */
public class OccasioAssetProvider extends ContentProvider {

    /**
     * For package a.b, the authority is a.b.assets.
     */
    public static String getAuthority() {
        return BaseOccasioApplication.getContext().getPackageName() + ".assets";
    }

    /**
     * assetPath is relative to the asset root, for example "data/media/map/tiles/1.png".
     */
    public static Uri getAssetUri(String assetPath) {
        return new Uri.Builder()
                .scheme("content")
                .authority(getAuthority())
                .path(assetPath)
                .build();
    }

    /**
     * Strips the leading slash of the URI path, because AssetManager.open takes paths relative to
     * the asset root: "/data/x.png" becomes "data/x.png".
     */
    private static String getAssetPath(Uri uri) {
        String path = uri.getPath();
        return path.startsWith("/") ? path.substring(1) : path;
    }

    @Override
    public boolean onCreate() {
        // Nothing is set up here; each request opens its asset afresh.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // The extension is taken from the whole URI string, so ".../tiles/1.png" gives "png" and
        // then "image/png". An unknown or missing extension falls back to octet-stream.
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type != null ? type : "application/octet-stream";
    }

    /**
     * mode is not checked; every open reads the asset.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        final InputStream in;
        try {
            in = getContext().getAssets().open(getAssetPath(uri));
        } catch (IOException e) {
            // Any failure to open, such as a missing asset, is reported as FileNotFoundException,
            // the one checked exception openFile may throw.
            throw new FileNotFoundException(uri.toString());
        }

        // openPipeHelper returns the read end at once and runs the writer on another thread, which
        // copies the asset in 8 KiB chunks. Closing the write end when the copy is done gives the
        // reader its end of file.
        return openPipeHelper(uri, getType(uri), null, in, new PipeDataWriter<InputStream>() {
            @Override
            public void writeDataToPipe(ParcelFileDescriptor output, Uri uri, String mimeType, Bundle opts, InputStream args) {
                try (InputStream input = args; OutputStream out = new FileOutputStream(output.getFileDescriptor())) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = input.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } catch (IOException e) {
                    // The reader sees the pipe closed early.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Read only");
    }
}
