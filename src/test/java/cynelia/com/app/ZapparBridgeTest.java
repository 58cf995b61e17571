/*
 * A Robolectric test that runs the zappar internal action from the home fragment of an opened
 * modal. It checks that the action adds a layer of the content view holding a camera SurfaceView
 * and a MySurface, and that the MySurface fills the content. A touch sent through the modal must
 * then reach the surface's renderer at coordinates relative to the surface.
 */
package cynelia.com.app;

import android.view.MotionEvent;
import android.view.SurfaceView;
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

import static cynelia.com.occasio.ui.UiTestApp.idle;
import static cynelia.com.occasio.ui.UiTestApp.open;
import static cynelia.com.occasio.ui.UiTestApp.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The "zappar" script bridge on the AR engine's stand-ins (stubs/com/talnelix).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UiTestApp.class)
public class ZapparBridgeTest {

    @Test
    public void theBridgeOpensTheArSurfaceOverTheScreenAndPassesItTouches() {
        // Modals from earlier tests are cleared first, so open and top see only this test's modal.
        UiTestApp.resetModals();
        ModalActivity modal = open(10);
        StoryboardFragment home = top(modal);

        // The action runs in the home fragment's own context and variable scope, with an empty
        // options object.
        JavaScriptEnvironment.getInstance().runScript("_internal_action('zappar', {})",
                new EventContext((Parent) home, home.getVariableScope()));
        // idle lets the work posted by the action, which adds the views, run before they are
        // checked.
        idle();

        // The last layer of the content: the camera preview, with the GL surface on top, over the whole screen.
        ViewGroup content = modal.findViewById(android.R.id.content);
        ViewGroup layer = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertTrue(layer.getChildAt(0) instanceof SurfaceView);
        MySurface surface = (MySurface) layer.getChildAt(1);
        // The zero-width check rules out passing the size checks below with an unlaid-out 0x0
        // layout.
        assertTrue(surface.isShown() && content.getWidth() > 0);
        assertEquals(content.getWidth(), surface.getWidth());
        assertEquals(content.getHeight(), surface.getHeight());

        int[] at = new int[2];
        surface.getLocationInWindow(at);
        // The touch is placed 30 and 40 pixels inside the surface, given in window coordinates.
        modal.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 30, at[1] + 40, 0));
        assertTrue(surface.mRenderer.f0active);
        // The renderer's f0touchX and f0touchY must be 30 and 40, which means the window
        // coordinates were converted to coordinates relative to the surface.
        assertEquals(30, surface.mRenderer.f0touchX);
        assertEquals(40, surface.mRenderer.f0touchY);
    }
}
