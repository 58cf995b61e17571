/*
 * Checks that the capture_image bridge starts a camera activity for a result, passing an output
 * URI from the app's FileProvider, and that an OK result reaches the script's completion handler.
 * A fake camera is registered with the shadow package manager so that the capture intent resolves.
 * The script runs in an EventContext tied to the top storyboard fragment of a newly opened modal,
 * and that modal's activity starts the camera and receives the result. The final check uses the
 * same context and runtime, so the script global captured is visible there.
 */
package cynelia.com.occasio.javascript.action_bridges;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.storyboard.EventContext;
import cynelia.com.occasio.ui.ModalActivity;
import cynelia.com.occasio.ui.StoryboardFragment;
import cynelia.com.occasio.ui.UiTestApp;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;

import static cynelia.com.occasio.ui.UiTestApp.idle;
import static cynelia.com.occasio.ui.UiTestApp.open;
import static cynelia.com.occasio.ui.UiTestApp.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "capture_image" bridge: the camera app writes through the app's FileProvider and the script's
 * completion handler gets the image.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UiTestApp.class)
public class CaptureImageTest {

    @Test
    public void aCapturedImageReachesTheHandler() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Registering this ResolveInfo gives ACTION_IMAGE_CAPTURE an activity to resolve to.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        UiTestApp.resetModals();
        ModalActivity modal = open(10);
        StoryboardFragment home = top(modal);
        // The fragment serves both as the parent of the event and as the source of its variable
        // scope.
        EventContext context = new EventContext((Parent) home, home.getVariableScope());

        Object started = JavaScriptEnvironment.getInstance().runScript("var captured = null;"
                + " _internal_action('capture_image', {completionHandler: function (image) { captured = image; }})", context);
        // The bridge returns true once it has started the capture.
        assertEquals(Boolean.TRUE, started);

        ShadowActivity.IntentForResult capture = shadowOf(modal).getNextStartedActivityForResult();
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://cynelia.com.occasio/images/", output.toString().substring(0, 37));
        // The result carries no data intent, because the camera wrote to the output URI.
        shadowOf(modal).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // Work posted by the result handling runs here, so the completion handler has set captured
        // before the check.
        idle();

        assertTrue(JavaScriptEnvironment.getInstance().runScript("captured != null", context) == Boolean.TRUE);
    }
}
