/*
 * Runs the bridges that act on a live screen. Before each test a new modal is opened and its top
 * StoryboardFragment is kept. run puts scope lookups of field and page in front of every script,
 * so bridges can be passed those interface objects. It then evaluates the script in an
 * EventContext for that fragment and idles the looper, so that UI work posted by a bridge is done
 * before the assertions. Bridges that show dialogs start DialogActivity, and showDialog builds
 * that activity from the next started intent to reach its AlertDialog.
 */
package cynelia.com.occasio.javascript.action_bridges;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.ScriptTestApp;
import cynelia.com.occasio.storyboard.EventContext;
import cynelia.com.occasio.ui.ModalActivity;
import cynelia.com.occasio.ui.StoryboardFragment;
import cynelia.com.occasio.ui.dialog.DialogActivity;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.direction_layout.DirectionalLayout;

import static cynelia.com.occasio.ui.UiTestApp.idle;
import static cynelia.com.occasio.ui.UiTestApp.nextStarted;
import static cynelia.com.occasio.ui.UiTestApp.open;
import static cynelia.com.occasio.ui.UiTestApp.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Bridges that act on the screen the script runs from: the interface of src/test/resources/javascript/Occasio.json
 * (a vertical layout "page" holding a text field "field").
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScriptTestApp.class)
public class ScreenBridgesTest {
    private ModalActivity modal;
    private StoryboardFragment screen;

    @Before
    public void openScreen() {
        ScriptTestApp.resetModals();
        modal = open(11);
        screen = top(modal);
    }

    private Object run(String script) {
        Object result = JavaScriptEnvironment.getInstance().runScript(
                "var field = _internal_action('scope', {action: 'get', name: 'field'});"
                        + " var page = _internal_action('scope', {action: 'get', name: 'page'}); " + script,
                new EventContext((Parent) screen, screen.getVariableScope()));
        idle();
        return result;
    }

    /**
     * A depth-first search that returns the first view of the given type in tree order, or null if
     * there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private AlertDialog showDialog() {
        // The alert bridge only starts DialogActivity, so the activity is built here from the
        // intent it started in order to get the dialog.
        Robolectric.buildActivity(DialogActivity.class, nextStarted()).setup();
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void anObjectVariableIsSetAndLookedUp() {
        // The member is set and then read back through the bridges within one script, so the
        // lookup sees the new value.
        assertEquals("Hello", run("_internal_action('object_variable_set', {object: field, member: 'Text', value: 'Hello'});"
                + " _internal_action('member_lookup', {object: field, type: 'Object', member: 'Text'})"));

        // The value also reaches the EditText on screen, not just the script object.
        assertEquals("Hello", find(modal.getWindow().getDecorView(), EditText.class).getText().toString());
    }

    @Test
    public void setTextClearsATextField() {
        // With no text option, set_text leaves the field empty.
        assertEquals("", run("_internal_action('set_text', {object: field});"
                + " _internal_action('member_lookup', {object: field, type: 'Object', member: 'Text'})"));
    }

    @Test
    public void setTextShowsTheGivenText() {
        assertEquals("Hello", run("_internal_action('set_text', {object: field, text: 'Hello'});"
                + " _internal_action('member_lookup', {object: field, type: 'Object', member: 'Text'})"));
    }

    @Test
    public void scrollGoesBackToTheTop() {
        // In the app the page's layout sits in a ScrollView, which is what scrolls.
        View scroll = (View) find(modal.getWindow().getDecorView(), DirectionalLayout.class).getParent();
        // The container is scrolled away from the top first so that the reset can be observed.
        scroll.scrollTo(0, 30);
        assertEquals(30, scroll.getScrollY());

        run("_internal_action('scroll', {object: page})");

        assertEquals(0, scroll.getScrollY());
    }

    @Test
    public void focusMovesFromTheFieldToTheScreen() {
        EditText editor = find(modal.getWindow().getDecorView(), EditText.class);
        // The field takes focus first so that the move away from it can be checked.
        editor.requestFocus();

        run("_internal_action('focus')");

        // With no object given, focus moves off the field onto the fragment's view.
        assertTrue(!editor.isFocused() && screen.getView().isFocused());
    }

    @Test
    public void anAlertButtonCallsItsHandler() {
        run("var chosen = null; _internal_action('alert', {title: 'Leave?', message: 'Unsaved changes',"
                + " actions: [{title: 'Stay', handler: function () { chosen = 'stay'; }}, {title: 'Leave', handler: function () { chosen = 'leave'; }}]})");

        AlertDialog dialog = showDialog();
        // The first action goes on the positive button, so the second, 'Leave', is on the negative
        // button clicked next.
        assertEquals("Stay", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        // Only the clicked button's handler ran, so chosen is 'leave'.
        assertEquals("leave", run("chosen"));
        // Without actions there is no button to show.
        assertEquals("failed", run("try { _internal_action('alert', {title: 'Empty'}); 'returned'; } catch (e) { 'failed'; }"));
    }

    @Test
    public void anAlertCancelActionWithoutHandlerStillShowsTheAlert() {
        // cancelAction 1 marks the second action, 'Stay', which has no handler, as the cancel
        // action; the alert is shown without an exception.
        assertEquals("shown", run("try { _internal_action('alert', {title: 'Leave?', cancelAction: 1,"
                + " actions: [{title: 'Leave', handler: function () {}}, {title: 'Stay'}]}); 'shown'; } catch (e) { 'failed'; }"));

        AlertDialog dialog = showDialog();
        // The cancel action takes the negative button and the other action the positive one.
        assertEquals("Leave", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Stay", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void aReviewRequestPutOffIsNotAskedAgainSoon() {
        run("_internal_action('review_request')");
        AlertDialog dialog = showDialog();
        // The neutral button puts the request off.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();

        run("_internal_action('review_request')");

        // A second request made right after starts no dialog activity.
        assertNull(nextStarted());
    }

    @Test
    public void permissionStatusAndRequest() {
        // A location permission that has been neither granted nor denied reports 'requestable'.
        assertEquals("requestable", run("_internal_action('permission', {action: 'status', type: 'location'})"));

        run("_internal_action('permission', {action: 'request', type: 'location'})");
        // One location request asks for fine and coarse location, in that order.
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                Arrays.asList(shadowOf(modal).getLastRequestedPermission().requestedPermissions));

        shadowOf(modal.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Once both are granted, the status becomes 'granted'.
        assertEquals("granted", run("_internal_action('permission', {action: 'status', type: 'location'})"));
    }

    @Test
    public void runActionRunsANamedActionWithVariables() {
        // The 'greet' action comes from the test Occasio.json; the who variable is passed as a
        // Text 'Ada', and that action sets the global greeted that is read below.
        run("var done = false; _internal_action('run_action', {name: 'greet', variables: {who: {type: 'Text', object: 'Ada'}},"
                + " successHandler: function () { done = true; }})");

        assertEquals("Ada", run("greeted"));
        // successHandler runs once the named action has finished.
        assertEquals(true, run("done"));
    }

    @Test
    public void modalPopClosesTheScreenOnTop() {
        ModalActivity first = modal;
        modal = open(11);
        // The script's context becomes the fragment of the second modal, so modal_pop acts on that
        // one.
        screen = top(modal);

        run("_internal_action('modal_pop')");

        // Only the top modal finishes, while the one under it stays open.
        assertTrue(modal.isFinishing() && !first.isFinishing());
    }
}
