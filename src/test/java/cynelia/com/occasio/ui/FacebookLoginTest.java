package cynelia.com.occasio.ui;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.storyboard.EventContext;
import cynelia.com.occasio.variables_scope.VariableScope;

import static cynelia.com.occasio.ui.UiTestApp.idle;
import static cynelia.com.occasio.ui.UiTestApp.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "facebook_login" bridge through FacebookLoginActivity and the Facebook SDK, with no network:
 * Facebook's own screen comes back without a login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UiTestApp.class)
public class FacebookLoginTest {

    private static Object script(String text) {
        return JavaScriptEnvironment.getInstance().runScript(text, new EventContext(null, new VariableScope()));
    }

    @Test
    public void aLoginWithoutAResultEndsInTheErrorHandler() {
        script("var outcome = 'none'; _internal_action('facebook_login', {action: 'login', permissions: ['email'],"
                + " successHandler: function () { outcome = 'success'; },"
                + " errorHandler: function (cancelled) { outcome = 'error ' + cancelled; }})");

        Intent login = nextStarted();
        assertEquals(FacebookLoginActivity.class.getName(), login.getComponent().getClassName());
        FacebookLoginActivity activity = Robolectric.buildActivity(FacebookLoginActivity.class, login).setup().get();

        ShadowActivity.IntentForResult facebook = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", facebook.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(facebook.intent, Activity.RESULT_CANCELED, null);
        idle();

        assertEquals("error true", script("outcome"));
    }

    @Test
    public void queryGivesTheCurrentTokenString() {
        assertNull(script("_internal_action('facebook_login', {action: 'query'})"));
        AccessToken.setCurrentAccessToken(new AccessToken("token-1", "app", "user", null, null, null, null, null, null, null));
        assertEquals("token-1", script("_internal_action('facebook_login', {action: 'query'})"));
    }
}
