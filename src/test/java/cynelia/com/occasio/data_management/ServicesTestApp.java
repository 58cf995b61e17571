package cynelia.com.occasio.data_management;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import cynelia.com.app.AppOccasioApplication;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as it starts, with the Occasio.json and the bundled data of the services tests
 * (src/test/resources/services): a Ride entity with two records and a static collection.
 */
public class ServicesTestApp extends AppOccasioApplication {

    @Override
    public String getOccasioJson() {
        try (InputStream in = ServicesTestApp.class.getClassLoader().getResourceAsStream("services/Occasio.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public DataBundle.TypedManifestDataBundle getBinaryDirectory() throws ManifestUnloadableException {
        try {
            File manifest = new File(ServicesTestApp.class.getClassLoader().getResource("services/data/manifest.json").toURI());
            return new DataBundle.TypedManifestDataBundle(DataBundle.StorageType.FileBased, manifest.getParent());
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper until done holds, for results that come back from other threads.
     */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
