/*
 * Opens storyboard interfaces modally and finds the GlobalToolbar by walking the decor view tree.
 * It checks the menu item built for an interface button. With a title, the item shows that title
 * and running it starts the select action's URL. Without a title, the item is still visible with
 * an empty title and carries the text as its content description.
 */
package cynelia.com.occasio.ui.presentation;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cynelia.com.occasio.ui.ModalActivity;

import static cynelia.com.occasio.ui.presentation.ViewsTestApp.nextOpenedUrl;
import static cynelia.com.occasio.ui.presentation.ViewsTestApp.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = ViewsTestApp.class)
public class ToolbarTest {

    @Test
    public void interfaceButtonShowsItsTitleAndRunsSelect() {
        ModalActivity activity = open(14);
        GlobalToolbar toolbar = findToolbar(activity.getWindow().getDecorView());
        // findItem returns null when no item has this id, so a missing button fails on the next
        // line with a NullPointerException rather than an assertion message.
        MenuItem item = toolbar.getMenu().findItem(401);
        assertEquals("Save it", item.getTitle().toString());
        // performIdentifierAction runs the item's action as a tap would, without needing a
        // rendered action bar view to click.
        toolbar.getMenu().performIdentifierAction(401, 0);
        assertEquals("https://example.com/saved", nextOpenedUrl());
    }

    @Test
    public void interfaceButtonWithoutTitleShowsWithAnEmptyTitle() {
        ModalActivity activity = open(17);
        GlobalToolbar toolbar = findToolbar(activity.getWindow().getDecorView());
        MenuItem item = toolbar.getMenu().findItem(801);
        assertTrue(item.isVisible());
        assertEquals("", item.getTitle().toString());
        assertEquals("Share it", item.getContentDescription().toString());
    }

    /**
     * Depth-first search in child order that returns the first GlobalToolbar found, or null when
     * the tree has none; callers dereference the result without checking.
     */
    private static GlobalToolbar findToolbar(View view) {
        if (view instanceof GlobalToolbar) {
            return (GlobalToolbar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GlobalToolbar found = findToolbar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
