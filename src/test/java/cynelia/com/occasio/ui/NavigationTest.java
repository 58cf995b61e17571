package cynelia.com.occasio.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cynelia.com.occasio.ViewIds;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.variables_scope.VariableScope;

import static cynelia.com.occasio.ui.UiTestApp.idle;
import static cynelia.com.occasio.ui.UiTestApp.nextStarted;
import static cynelia.com.occasio.ui.UiTestApp.open;
import static cynelia.com.occasio.ui.UiTestApp.run;
import static cynelia.com.occasio.ui.UiTestApp.shows;
import static cynelia.com.occasio.ui.UiTestApp.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Modal screens, the push stack, tab groups and the interface screen, driven by storyboard actions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UiTestApp.class)
public class NavigationTest {

    @Before
    public void setUp() {
        UiTestApp.resetModals();
    }

    @Test
    public void pushShowsTheTargetAndBackReturns() {
        ModalActivity modal = open(10);
        assertTrue(shows(modal, "home"));
        assertEquals(0xff445566, ((ColorDrawable) top(modal).getView().getBackground()).getColor());

        run("push_detail", modal);
        assertTrue(shows(modal, "detail"));
        assertFalse(shows(modal, "home"));

        modal.onBackPressed();
        idle();
        assertTrue(shows(modal, "home"));
        assertFalse(modal.isFinishing());
    }

    @Test
    public void aPushRollsBackWhenItsEnabledTurnsFalse() {
        ModalActivity modal = open(10);
        StoryboardFragment home = top(modal);
        VariableScope scope = new VariableScope(home.getVariableScope());
        scope.setVariableValueForName("open", new Bool(true));

        run("push_while_open", (Parent) home, scope);
        assertTrue(shows(modal, "detail"));

        scope.setVariableValueForName("open", new Bool(false));
        idle();
        assertTrue(shows(modal, "home"));
        assertFalse(shows(modal, "detail"));
    }

    @Test
    public void modalOpensANewScreenAndModalPopClosesIt() {
        ModalActivity first = open(10);
        run("modal_detail", first);

        Intent next = nextStarted();
        assertEquals(11, next.getIntExtra("MODAL_ACTIVITY_EXTRA_TARGET_STORYBOARD_INTERFACE_ID", -1));
        assertFalse(next.getBooleanExtra("MODAL_ACTIVITY_EXTRA_IS_INITIAL", true));
        ModalActivity second = UiTestApp.launch(next);
        assertTrue(shows(second, "detail"));

        run("pop", second);
        assertTrue(second.isFinishing());
        assertFalse(first.isFinishing());
    }

    @Test
    public void aTabGroupHasOneTabPerRelation() {
        ModalActivity modal = open(12);
        BottomNavigationView tabs = modal.findViewById(ViewIds.bottom_navigation);
        Menu menu = tabs.getMenu();

        assertEquals(2, menu.size());
        assertEquals("Second", menu.getItem(1).getTitle().toString());
        assertEquals(0xff112233, ((ColorDrawable) tabs.getBackground()).getColor());
        assertTrue(shows(modal, "home"));

        tabs.setSelectedItemId(1);
        idle();
        assertTrue(shows(modal, "detail"));
        assertFalse(shows(modal, "home"));
    }

    @Test
    public void forbidBackNavigationKeepsTheScreenAndOpenActionsRun() {
        ModalActivity modal = open(13);
        assertEquals("https://example.com/opened", nextStarted().getDataString());

        modal.onBackPressed();
        assertFalse(modal.isFinishing());
    }

    @Test
    public void aLateListenerIsToldTheStagesAlreadyPassed() {
        open(10);
        final List<String> told = new ArrayList<>();
        LifecycleDispatcher.getInstance().addWeakListener(new LifecycleDispatcher.ActivityListener() {
            public void onCreate(DelegateActivity activity) { told.add("create"); }
            public void onStart(DelegateActivity activity) { told.add("start"); }
            public void onResume(DelegateActivity activity) { told.add("resume"); }
            public void onPause(DelegateActivity activity) { told.add("pause"); }
            public void onStop(DelegateActivity activity) { told.add("stop"); }
            public void onDestroy(DelegateActivity activity) { told.add("destroy"); }
            public void onRequestPermissionsResult() {}
            public void onActivityResult(int requestCode, int resultCode, Intent data) {}
        });

        assertEquals(List.of("create", "start", "resume"), told);
    }
}
