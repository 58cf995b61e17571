package cynelia.com.occasio.ui.presentation;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import cynelia.com.occasio.ui.ModalActivity;
import cynelia.com.occasio.ui.UiTestApp;

/**
 * The app as it starts, with the Occasio.json of the view tests (src/test/resources/views).
 */
public class ViewsTestApp extends UiTestApp {

    @Override
    protected String jsonResource() {
        return "views/Occasio.json";
    }

    /**
     * Opens the storyboard interface in a modal screen, as a modal segue does.
     */
    public static ModalActivity open(int storyboardInterfaceId) {
        return UiTestApp.open(storyboardInterfaceId);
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
        Intent intent = nextStarted();
        return intent != null && intent.getData() != null ? intent.getData().toString() : null;
    }
}
