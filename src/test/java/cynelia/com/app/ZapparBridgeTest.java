package cynelia.com.app;

import android.view.View;
import android.view.ViewGroup;

import com.talnelix.MySurface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.storyboard.EventContext;
import cynelia.com.occasio.ui.ModalActivity;
import cynelia.com.occasio.ui.StoryboardFragment;
import cynelia.com.occasio.ui.UiTestApp;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;

import static cynelia.com.occasio.ui.UiTestApp.open;
import static cynelia.com.occasio.ui.UiTestApp.top;
import static org.junit.Assert.assertNotNull;

/**
 * The "zappar" script bridge on the AR engine's stand-ins (stubs/com/talnelix).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UiTestApp.class)
public class ZapparBridgeTest {

    private static MySurface find(View view) {
        if (view instanceof MySurface) return (MySurface) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MySurface found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void theBridgeOpensTheArSurfaceOverTheScreen() {
        UiTestApp.resetModals();
        ModalActivity modal = open(10);
        StoryboardFragment home = top(modal);

        JavaScriptEnvironment.getInstance().runScript("_internal_action('zappar', {})",
                new EventContext((Parent) home, home.getVariableScope()));

        MySurface surface = find(modal.getWindow().getDecorView());
        assertNotNull(surface);
        assertNotNull(surface.mRenderer);
    }
}
