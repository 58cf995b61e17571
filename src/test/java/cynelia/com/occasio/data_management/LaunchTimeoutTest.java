/*
 * Checks that the loading screen moves on when the backend never answers. The app's JSON sets a
 * three second loading limit, and the backend setting points at a local socket that accepts
 * connections but never replies. The test then advances the main looper by two seconds and then by
 * one more. After each test, the backend property is cleared and the shared singletons are reset,
 * so the next test starts as a fresh install.
 */
package cynelia.com.occasio.data_management;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import cynelia.com.occasio.api.retrofit.requests.APIInstallation;
import cynelia.com.occasio.ui.LoadingActivity;
import cynelia.com.occasio.ui.ModalActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launch screen waits for the data update at most its loading timeout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LaunchTimeoutTest.UpdateOnLaunchApp.class)
public class LaunchTimeoutTest {

    /** The services app with a loading timeout of 3 seconds ("preload_time_limit"). */
    public static class UpdateOnLaunchApp extends ServicesTestApp {
        @Override
        public String getOccasioJson() {
            try {
                // Starts from the services test JSON and overrides only the loading limit, so
                // everything else stays as ServicesTestApp bundles it.
                JSONObject json = new JSONObject(super.getOccasioJson());
                json.getJSONObject("properties").put("preload_time_limit", 3);
                return json.toString();
            } catch (Exception e) {
                // A parse failure leaves the app with no usable configuration, so it is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
        }
    }

    @After
    public void forgetSingletons() throws Exception {
        // Cleared so that a later test does not resolve the backend to the port of this test's
        // closed socket.
        System.clearProperty(APIInstallation.BACKEND_SETTING);
        ServicesTestApp.resetSingletons();
    }

    @Test
    public void anUnansweringBackendLetsTheLaunchScreenGoOnAfterItsTimeout() throws Exception {
        // Takes connections but never answers.
        try (ServerSocket silent = new ServerSocket(0)) {
            // Port 0 on the socket above lets the system pick a free port, which is then built
            // into the backend URL.
            System.setProperty(APIInstallation.BACKEND_SETTING, "http://127.0.0.1:" + silent.getLocalPort() + "/");
            LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
            // Two seconds is under the three second limit, so the screen must still be waiting.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertFalse(activity.isFinishing());

            // One more second reaches the limit of three, at which point the screen finishes and
            // starts the modal screen.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertTrue(activity.isFinishing());
            assertEquals(ModalActivity.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
