package cynelia.com.occasio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import cynelia.com.app.AppOccasioApplication;
import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.ViewIds;
import cynelia.com.occasio.actions.segue.SegueConnections;
import cynelia.com.occasio.actions.segue.modal.ModalActivityRegistry;
import cynelia.com.occasio.storyboard.EventContext;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.variables_scope.VariableScope;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as it starts, with the Occasio.json of the screen tests (src/test/resources/ui).
 */
public class UiTestApp extends AppOccasioApplication {

    protected String jsonResource() {
        return "ui/Occasio.json";
    }

    /**
     * Robolectric does not run the manifest's content providers, so FirebaseInitProvider and
     * FacebookInitProvider do not start Firebase and the Facebook SDK: this does, with local values.
     */
    @Override
    public void onCreate() {
        if (FirebaseApp.getApps(this).isEmpty())
            FirebaseApp.initializeApp(this, new FirebaseOptions.Builder().setApplicationId("1:000000000000:android:0000000000000000")
                    .setApiKey("AIzaSyA-local-test-key-0000000000000000").setProjectId("occasio-local").build());
        FacebookSdk.sdkInitialize(this);
        super.onCreate();
    }

    @Override
    public String getOccasioJson() {
        if (jsonResource() == null)
            return super.getOccasioJson();
        try (InputStream in = UiTestApp.class.getClassLoader().getResourceAsStream(jsonResource())) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * With src/test/resources/ui_start/Occasio.json: a permission asked at launch and a preload time limit.
     */
    public static class Start extends UiTestApp {
        @Override
        protected String jsonResource() {
            return "ui_start/Occasio.json";
        }
    }

    /**
     * With the shipped src/main/assets/Occasio.json.
     */
    public static class Shipped extends UiTestApp {
        @Override
        protected String jsonResource() {
            return null;
        }
    }

    /**
     * Modal ids restart at 0 for each test (the registry outlives one test's application).
     */
    public static void resetModals() {
        try {
            Field instance = ModalActivityRegistry.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens the storyboard interface in a modal screen, with the extras the "modal" action gives.
     */
    public static ModalActivity open(int storyboardInterfaceId) {
        return launch(modalIntent(storyboardInterfaceId));
    }

    /**
     * The intent that starts a new modal on the given storyboard interface.
     */
    public static Intent modalIntent(int storyboardInterfaceId) {
        return new Intent(RuntimeEnvironment.getApplication(), ModalActivity.class)
                .putExtra("MODAL_ACTIVITY_EXTRA_MODAL_ACTIVITY_ID", ModalActivityRegistry.getInstance().nextId())
                .putExtra("MODAL_ACTIVITY_EXTRA_TARGET_STORYBOARD_INTERFACE_ID", storyboardInterfaceId)
                .putExtra("MODAL_ACTIVITY_EXTRA_CONNECTIONS", new SegueConnections());
    }

    public static ModalActivity launch(Intent intent) {
        ModalActivity activity = Robolectric.buildActivity(ModalActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The storyboard fragment on top of the modal screen's push stack.
     */
    public static StoryboardFragment top(ModalActivity activity) {
        return (StoryboardFragment) activity.getPushFragment().getChildFragmentManager().findFragmentById(ViewIds.push_container);
    }

    /**
     * Whether a view with this accessibility label is on screen.
     */
    public static boolean shows(Activity activity, String accessibilityLabel) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, accessibilityLabel, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View view : found)
            if (view.isShown()) return true;
        return false;
    }

    /**
     * Runs a named storyboard action, as the run_action script bridge does.
     */
    public static void run(String name, Parent parent, VariableScope scope) {
        BaseOccasioApplication.getStoryboard().runAction(new EventContext(parent, scope), name);
        idle();
    }

    /**
     * Runs a named storyboard action from the interface on top of the modal screen, in its scope.
     */
    public static void run(String name, ModalActivity activity) {
        StoryboardFragment fragment = top(activity);
        run(name, (Parent) fragment, fragment.getVariableScope());
    }

    public static Intent nextStarted() {
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
