/*
 * A Robolectric test checking that the fixed layout, view, string and drawable ids used in code
 * name the intended resources in the linked app resources.
 */
package cynelia.com.occasio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The ids that the code hard-codes name the linked resources. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceIdsTest {

    @Test
    public void hardCodedIdsResolveToTheirResources() {
        Application app = RuntimeEnvironment.getApplication();
        // The FrameLayout is passed only as the parent for layout parameters; attachToRoot false
        // returns the inflated root itself, so its own id can be checked.
        View push = LayoutInflater.from(app).inflate(LayoutIds.fragment_push, new FrameLayout(app), false);
        assertEquals(ViewIds.push_container, push.getId());
        // The default English text of the string is expected here.
        assertEquals("OK", app.getString(StringResourceIds.native_general_dialog_options_ok));
        assertEquals("formatting", app.getResources().getResourceEntryName(StringIds.formatting));
        assertNotNull(app.getDrawable(DrawableIds.ic_notification));
    }
}
