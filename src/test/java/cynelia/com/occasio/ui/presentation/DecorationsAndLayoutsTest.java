package cynelia.com.occasio.ui.presentation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.ui.ModalActivity;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.direction_layout.DirectionalLayout;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.overlay_container.OverlayLayoutContainerView;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.overlay_layout.OverlayLayoutView;

import java.util.ArrayList;
import java.util.List;

import static cynelia.com.occasio.ui.UiTestApp.idle;
import static cynelia.com.occasio.ui.UiTestApp.top;
import static cynelia.com.occasio.ui.presentation.ViewsTestApp.find;
import static cynelia.com.occasio.ui.presentation.ViewsTestApp.open;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = ViewsTestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DecorationsAndLayoutsTest {

    @Test
    public void ellipseMaskClipsTheBackgroundAndTheStrokeFollowsIt() {
        View label = find(open(11), "greeting");
        label.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        label.layout(0, 0, 120, 40);
        Bitmap bitmap = Bitmap.createBitmap(120, 40, Bitmap.Config.ARGB_8888);
        label.draw(new Canvas(bitmap));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(1, 1));
        assertEquals(Color.WHITE, bitmap.getPixel(60, 20));
        assertEquals(Color.RED, bitmap.getPixel(60, 1));
    }

    @Test
    public void overlayStacksItsLayersInOrder() {
        ModalActivity activity = open(12);
        View back = find(activity, "back");
        View front = find(activity, "front");
        ViewGroup overlay = (ViewGroup) ((View) ((View) back.getParent()).getParent()).getParent();
        assertTrue(overlay.getChildAt(0) instanceof OverlayLayoutContainerView);
        assertSame(overlay.getChildAt(1), ((View) front.getParent()).getParent());
    }

    /**
     * Opens the screen whose repeated slots hide the one equal to "step", sets step to "after"
     * and then to "before", and gives the slots that the layout of the given class shows.
     */
    private static List<String> shownAfterHidingOneSlotAndShowingAnother(int screen, Class<? extends ViewGroup> layoutClass) {
        ModalActivity activity = open(screen);
        top(activity).getVariableScope().setVariableValueForName("step", new Text("after"));
        idle();
        top(activity).getVariableScope().setVariableValueForName("step", new Text("before"));
        idle();
        View view = find(activity, "middle");
        while (!layoutClass.isInstance(view)) view = (View) view.getParent();
        ViewGroup layout = (ViewGroup) view;
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            ArrayList<View> labels = new ArrayList<>();
            layout.getChildAt(i).findViewsWithText(labels, "e", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            shown.add(labels.get(0).getContentDescription().toString());
        }
        return shown;
    }

    @Test
    public void layoutsKeepTheirOrderWhenOneItemIsHiddenAndAnotherShownAtOnce() {
        assertEquals(asList("middle", "after"), shownAfterHidingOneSlotAndShowingAnother(41, DirectionalLayout.class));
        assertEquals(asList("middle", "after"), shownAfterHidingOneSlotAndShowingAnother(43, OverlayLayoutView.class));
    }
}
