package cynelia.com.occasio.ui.presentation;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import cynelia.com.app.AppOccasioApplication;
import cynelia.com.occasio.ui.ModalActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as it starts, with the Occasio.json of the view tests (src/test/resources/views).
 */
public class ViewsTestApp extends AppOccasioApplication {

    @Override
    public String getOccasioJson() {
        try (InputStream in = ViewsTestApp.class.getClassLoader().getResourceAsStream("views/Occasio.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens the storyboard interface in a modal screen, as a modal segue does.
     */
    public static ModalActivity open(int storyboardInterfaceId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModalActivity.class)
                .putExtra("MODAL_ACTIVITY_EXTRA_TARGET_STORYBOARD_INTERFACE_ID", storyboardInterfaceId);
        ModalActivity activity = Robolectric.buildActivity(ModalActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The view whose accessibility label is the given one.
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> V find(ModalActivity activity, String accessibilityLabel) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, accessibilityLabel, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        if (found.isEmpty()) {
            throw new AssertionError("no view labelled " + accessibilityLabel);
        }
        return (V) found.get(0);
    }

    /**
     * The URL of the next screen started, as the "url" action starts it.
     */
    public static String nextOpenedUrl() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent != null && intent.getData() != null ? intent.getData().toString() : null;
    }
}
