package cynelia.com.occasio.ui;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static cynelia.com.occasio.ui.UiTestApp.launch;
import static cynelia.com.occasio.ui.UiTestApp.nextStarted;
import static org.junit.Assert.assertTrue;

/**
 * The app as shipped: src/main/assets/Occasio.json.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UiTestApp.Shipped.class)
public class ShippedAppTest {

    @Test
    public void startsWithTheInitialInterface() {
        UiTestApp.resetModals();
        Robolectric.buildActivity(LoadingActivity.class).setup();

        ModalActivity activity = launch(nextStarted());

        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, "Welcome to Occasio", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(!found.isEmpty() && found.get(0).isShown());
    }
}
