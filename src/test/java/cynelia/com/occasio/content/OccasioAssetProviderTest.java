package cynelia.com.occasio.content;

import android.content.ContentResolver;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import cynelia.com.occasio.data_management.DataBundle;
import cynelia.com.occasio.data_management.ServicesTestApp;

import static cynelia.com.occasio.data_management.ServicesTestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Files of the bundled data read as a web view reads them: through the asset provider's content
 * URIs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServicesTestApp.class)
public class OccasioAssetProviderTest {

    @Test
    public void bundledFilesAreServedByContentUri() throws Exception {
        DataBundle shipped = new DataBundle.TypedManifestDataBundle(DataBundle.StorageType.AssetBased, "data");
        Uri uri = shipped.toUri("data/manifest.json");
        assertEquals("content://cynelia.com.occasio.assets/data/manifest.json", uri.toString());

        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        assertEquals("application/json", resolver.getType(uri));
        // The asset is written into a pipe by a background task (under Robolectric the pipe is a
        // file, so a read may come before the write).
        String[] text = {""};
        try (InputStream in = resolver.openInputStream(uri)) {
            waitFor(() -> {
                try {
                    text[0] += new String(in.readAllBytes(), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                return text[0].contains("}");
            });
        }
        assertTrue(text[0], text[0].contains("\"version\": \"1\""));
    }
}
