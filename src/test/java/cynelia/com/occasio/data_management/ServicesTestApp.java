package cynelia.com.occasio.data_management;

import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import cynelia.com.app.AppOccasioApplication;
import com.google.firebase.FirebaseApp;
import cynelia.com.occasio.api.retrofit.requests.APIInstallation;
import cynelia.com.occasio.notification.schedule.ScheduledNotificationManager;
import cynelia.com.occasio.scream.schema.LiveDataUpdate;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as it starts, with the Occasio.json and the bundled data of the services tests
 * (src/test/resources/services): a Ride entity with two records and a static collection.
 */
public class ServicesTestApp extends AppOccasioApplication {

    /**
     * Robolectric creates a manifest content provider only when it is first queried, so the
     * manifest's FirebaseInitProvider does not run: FirebaseApp is started here as it would.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
    }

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
     * The singletons outlive the app of a test; called after each test, the next one starts as a
     * fresh install.
     */
    public static void resetSingletons() throws Exception {
        resetStatic(APIInstallation.class, "mInstance");
        resetStatic(UpdateCoordinator.class, "instance");
        resetStatic(DataRepository.class, "currentBundle");
        resetStatic(DataRepository.class, "binaryDirectory");
        resetStatic(DataRepository.class, "userDirectory");
        Field liveData = LiveDataUpdate.class.getDeclaredField("instanceOf");
        liveData.setAccessible(true);
        if (liveData.get(null) != null) {
            // Stops its polling loop.
            ((LiveDataUpdate) liveData.get(null)).onDestroy(null);
        }
        resetStatic(LiveDataUpdate.class, "instanceOf");
        resetStatic(ScheduledNotificationManager.class, "instance");
    }

    public static void resetStatic(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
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
