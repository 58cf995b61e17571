/*
 * A Robolectric test that runs the app from its loading screen to the first screen it settles on.
 * A local backend is started before each test, and its address is put in a system property for the
 * app's API code to read; it is stopped afterwards. The test launches each activity that the
 * previous one started, and keeps doing so until none are left. The last one is taken as the shown
 * screen: it is printed as an indented view tree, drawn to a PNG, and must differ from the loading
 * activity.
 */
package cynelia.com.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import backend.BackendServer;
import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import cynelia.com.occasio.api.retrofit.requests.APIInstallation;
import cynelia.com.occasio.ui.LoadingActivity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would: the application from the manifest, the launcher activity, then each screen it
 * starts, with the backend replacement on a free local port. Prints the screen that shows (activity, views with
 * class, id and text) and saves it as target/screen.png. With -Doccasio.assets=DIR, Occasio.json (and Occasio.js)
 * come from DIR instead of the app's assets. Run alone by scripts/start.sh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartAppScreenTest.App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppScreenTest {

    /** The app, reading Occasio.json and Occasio.js from the folder given by -Doccasio.assets when set. */
    public static class App extends AppOccasioApplication {
        @Override
        public void onCreate() {
            // On a device the Firebase and Facebook init providers of the manifest run first; Robolectric runs none.
            FirebaseApp.initializeApp(this);
            FacebookSdk.sdkInitialize(this);
            super.onCreate();
        }

        private static String read(String name) {
            // With no property set or no such file, the result is null, and the overrides then
            // fall back to the app's own assets.
            String dir = System.getProperty("occasio.assets");
            File file = dir == null ? null : new File(dir, name);
            if (file == null || !file.isFile()) return null;
            try {
                return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            } catch (IOException e) {
                // The overrides cannot throw IOException, so a file that exists but cannot be read
                // fails the run as an unchecked exception.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public String getOccasioJson() {
            String json = read("Occasio.json");
            return json != null ? json : super.getOccasioJson();
        }

        @Override
        public String getInternalOccasioJs() {
            String js = read("Occasio.js");
            return js != null ? js : super.getInternalOccasioJs();
        }
    }

    private BackendServer backend;

    @Before
    public void startBackend() throws IOException {
        // Port 0 lets the system choose a free port; getUrl then gives the address actually bound.
        backend = BackendServer.start(0);
        // This is set before any activity is built in the test, so the app reads the local
        // backend's address.
        System.setProperty(APIInstallation.BACKEND_SETTING, backend.getUrl());
    }

    @After
    public void stopBackend() {
        backend.stop();
        // Clearing the property keeps this backend's address from reaching later tests in the same
        // JVM.
        System.clearProperty(APIInstallation.BACKEND_SETTING);
    }

    @Test
    public void showsTheInitialInterface() throws IOException {
        Activity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // idleFor advances the main looper's clock by ten seconds and runs the tasks that fall
        // due, which gives the loading screen time to start its next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent next;
        // Robolectric only records started activities. Each recorded intent is built and resumed
        // here in turn until none remain, and the last one built is the screen that is shown.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            activity = Robolectric.buildActivity(classOf(next), next).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        View root = activity.getWindow().getDecorView();
        StringBuilder screen = new StringBuilder("Screen: " + activity.getClass().getName() + "\n");
        describe(root, 1, screen);
        System.out.print(screen);
        save(root, new File("target/screen.png"));
        // The printed screen is the failure message, so a run that stays on the loading screen
        // shows what it was displaying.
        assertTrue(screen.toString(), activity.getClass() != LoadingActivity.class);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void describe(View view, int depth, StringBuilder out) {
        // Invisible and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) return;
        out.append("  ".repeat(depth)).append(view.getClass().getName());
        if (view.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws for ids that have no resource entry, such as
                // generated ones, and the numeric id is then printed instead.
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                out.append(" #").append(view.getId());
            }
        }
        // Non-empty text is shown in preference to a content description; a view with neither gets
        // only its class, id and size.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(" \"").append(((TextView) view).getText()).append('"');
        else if (view.getContentDescription() != null)
            out.append(" [").append(view.getContentDescription()).append(']');
        // Sizes are the laid-out pixel sizes, so a view that was never laid out shows 0x0.
        out.append(" ").append(view.getWidth()).append('x').append(view.getHeight()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                describe(((ViewGroup) view).getChildAt(i), depth + 1, out);
    }

    private static void save(View root, File file) throws IOException {
        // createBitmap rejects a zero width or height, so a root that was never laid out still
        // gets a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // This creates the target folder when it does not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
