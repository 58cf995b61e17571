/*
 * A Robolectric test of the storyboard's named actions, run against an opened modal. Each test
 * runs one action, then looks at the next activity start that Robolectric recorded, at the latest
 * toast, or at a completion callback. The switch tests give the choice variable in a child scope
 * of the home fragment. The last test passes a closed modal's result back by hand, so the opener's
 * callback fires.
 */
package cynelia.com.occasio.actions;

import android.content.Intent;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.storyboard.EventContext;
import cynelia.com.occasio.ui.ModalActivity;
import cynelia.com.occasio.ui.StoryboardFragment;
import cynelia.com.occasio.ui.UiTestApp;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.variables_scope.VariableScope;

import static cynelia.com.occasio.ui.UiTestApp.idle;
import static cynelia.com.occasio.ui.UiTestApp.nextStarted;
import static cynelia.com.occasio.ui.UiTestApp.open;
import static cynelia.com.occasio.ui.UiTestApp.run;
import static cynelia.com.occasio.ui.UiTestApp.shows;
import static cynelia.com.occasio.ui.UiTestApp.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The storyboard's named actions (src/test/resources/ui/Occasio.json), run from the home interface.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UiTestApp.class)
public class ActionsTest {
    private ModalActivity modal;

    @Before
    public void setUp() {
        UiTestApp.resetModals();
        modal = open(10);
        // This takes away the start left from opening, so that later nextStarted calls see only
        // what the test's action starts.
        nextStarted();
    }

    @Test
    public void urlOpensTheAddress() {
        run("url", modal);

        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/page", intent.getDataString());
    }

    @Test
    public void aDisabledActionDoesNothing() {
        run("disabled_url", modal);

        // No recorded start means the disabled action launched nothing.
        assertNull(nextStarted());
    }

    @Test
    public void shareOffersTextAndUrl() {
        run("share", modal);

        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent as its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Hi\nhttps://example.com", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareWithAnImageOffersItsStream() {
        run("share_image", modal);

        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        // String.valueOf makes a missing stream compare as "null" and fail the assertion, where
        // calling a method on it would throw.
        assertEquals("content://photos/a.png", String.valueOf(send.getParcelableExtra(Intent.EXTRA_STREAM)));
        // The read-grant flag is checked so that the app receiving the share is allowed to open
        // the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertNull(send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void mapWithoutAMapAppSaysSo() {
        run("map", modal);

        // Robolectric resolves no app for the map intent, so nothing starts and the action shows a
        // toast instead.
        assertNull(nextStarted());
        assertEquals("No map app is installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openSettingsShowsTheAppsDetails() {
        run("settings", modal);

        Intent intent = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The settings screen is addressed by a package URI naming the application id.
        assertEquals("package:cynelia.com.occasio", intent.getDataString());
    }

    @Test
    public void switchRunsTheSelectedCase() {
        StoryboardFragment home = top(modal);
        // A child scope holds choice, so setting it leaves the home fragment's own scope
        // unchanged.
        VariableScope scope = new VariableScope(home.getVariableScope());
        scope.setVariableValueForName("choice", new Enumeration("b"));

        run("switch", (Parent) home, scope);

        assertEquals("https://example.com/b", nextStarted().getDataString());
    }

    @Test
    public void switchFollowsItsSelector() {
        StoryboardFragment home = top(modal);
        VariableScope scope = new VariableScope(home.getVariableScope());
        scope.setVariableValueForName("choice", new Enumeration("a"));
        run("switch", (Parent) home, scope);
        // With choice a, the switch shows the detail interface instead of starting an activity.
        assertTrue(shows(modal, "detail"));

        scope.setVariableValueForName("choice", new Enumeration("b"));

        // No second run happens: changing choice alone makes the already running switch start the
        // b case.
        assertEquals("https://example.com/b", nextStarted().getDataString());
    }

    @Test
    public void aSwitchWithNoMatchingCaseReportsCompletion() {
        StoryboardFragment home = top(modal);
        VariableScope scope = new VariableScope(home.getVariableScope());
        scope.setVariableValueForName("choice", new Enumeration("c"));
        // A one-element array lets the callback lambda record completion, since the local it
        // writes must be effectively final.
        final boolean[] completed = new boolean[1];

        BaseOccasioApplication.getStoryboard().runActionWithCallback(new EventContext((Parent) home, scope), "switch",
                (origin, connections) -> completed[0] = true);
        // idle runs the posted work, so the callback has fired before it is checked.
        idle();

        assertTrue(completed[0]);
        assertNull(nextStarted());
    }

    @Test
    public void aNamedActionWithACallbackReportsCompletion() {
        StoryboardFragment home = top(modal);
        final Parent[] completed = new Parent[1];

        BaseOccasioApplication.getStoryboard().runActionWithCallback(new EventContext((Parent) home, home.getVariableScope()), "url",
                (origin, connections) -> completed[0] = origin);
        idle();

        // The callback's origin must be the same fragment object that ran the action.
        assertTrue(completed[0] == home);
    }

    @Test
    public void aModalClosedByModalPopReportsToItsOpener() {
        StoryboardFragment home = top(modal);
        final boolean[] completed = new boolean[1];
        BaseOccasioApplication.getStoryboard().runActionWithCallback(new EventContext((Parent) home, home.getVariableScope()), "modal_detail",
                (origin, connections) -> completed[0] = true);
        Intent next = nextStarted();
        ModalActivity detail = UiTestApp.launch(next);

        run("pop", detail);
        // Robolectric does not return a finished activity's result on its own, so the detail's
        // result code and intent are handed to the opening modal here.
        shadowOf(modal).receiveResult(next, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        idle();

        assertTrue(completed[0]);
    }
}
