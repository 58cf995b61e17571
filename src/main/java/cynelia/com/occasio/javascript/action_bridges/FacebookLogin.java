/*
 * Handles Facebook login state for scripts, dispatched on the "action" string. "login" registers a
 * Handlers callback in FacebookLoginActivity's callback registry and starts that activity with the
 * requested permissions. The outcome arrives through the FacebookCallback methods, which fire the
 * script's success or error handler and then unregister the callback. "logout" logs out through
 * LoginManager, and "query" returns the current token string, or the factory's no-argument value
 * when there is no token. Only "query" returns a value; every other path returns null.
 */
package cynelia.com.occasio.javascript.action_bridges;

import android.content.Intent;
import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptUtil;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.storyboard.EventContext;
import cynelia.com.occasio.ui.FacebookLoginActivity;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FacebookLogin extends JavaScriptBridge {

    public static final String TAG = "FacebookLogin";

    public static final String TYPE = "facebook_login";

    @Override
    public JavaScriptValue performAction(final JavaScriptValue value) {
        final Map<String, JavaScriptValue> options = value.asMap();
        final String action = JavaScriptUtil.getString(options, "action");

        Log.v(TAG, "performAction action: " + action);

        // "action" must be present, since a switch on a null String throws NullPointerException.
        // An unrecognised action matches no case and returns null.
        switch (action) {
            case "login":
                // The "permissions" array must be present for login. Each entry is read as a
                // string and sent to the activity under "EXTRA_FB_PERMISSIONS".
                final JavaScriptValue[] requestPermissions = JavaScriptUtil.getArray(options, "permissions");
                final String[] permissions = new String[requestPermissions.length];
                for (int i = 0; i < requestPermissions.length; i++) {
                    permissions[i] = requestPermissions[i].asString();
                }

                final JavaScriptFunction successHandler = JavaScriptUtil.getFunction(options, "successHandler");
                final JavaScriptFunction errorHandler = JavaScriptUtil.getFunction(options, "errorHandler");

                final Handlers callback = new Handlers(JavaScriptEnvironment.getInstance().getEventContext(),
                        successHandler, errorHandler);

                // The callback is registered before the activity starts so that it is in place
                // when the activity reports a result. It is removed again in success or error.
                FacebookLoginActivity.callbackHolder.getRegistry().register(callback);

                final Intent intent = new Intent(BaseOccasioApplication.getContext(),
                        FacebookLoginActivity.class);

                intent.putExtra("EXTRA_FB_PERMISSIONS", permissions);
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                // application context rather than from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                BaseOccasioApplication.getContext().startActivity(intent);

                break;
            case "logout":
                LoginManager.getInstance().logOut();
                break;
            case "query":
                final AccessToken token = AccessToken.getCurrentAccessToken();
                return token == null ? JavaScriptValueFactory.create() : JavaScriptValueFactory.create(token.getToken());
        }

        return null;
    }

    /**
     * Turns Facebook's login callback into calls to the script handlers. Its own name hides the
     * outer Handlers class, so the superclass has to be fully qualified.
     */
    private static class Handlers extends cynelia.com.occasio.javascript.action_bridges.Handlers.State
            implements FacebookCallback<LoginResult> {

        Handlers(EventContext eventContext,
                 final JavaScriptFunction successHandler,
                 final JavaScriptFunction errorHandler) {
            super(eventContext, successHandler, errorHandler);
        }

        /**
         * Both failure callbacks pass through here, so the script's error handler runs first and
         * then the callback unregisters itself.
         */
        @Override
        public void error(final JavaScriptValue... values) {
            super.error(values);
            Log.e(TAG, "ERROR WHEN LOGGING IN VIA FACEBOOK");
            FacebookLoginActivity.callbackHolder.getRegistry().unregister(this);
        }

        @Override
        public void onCancel() {
            Log.v(TAG, "LOGIN_RESULT_CANCELLED");
            // A cancel passes true and a Facebook error passes false, so the script's error
            // handler can tell a user cancel from a failure.
            error(JavaScriptValueFactory.create(true));
        }

        @Override
        public void onError(FacebookException exception) {
            Log.v(TAG, "LOGIN_RESULT_ERROR");
            error(JavaScriptValueFactory.create(false));
        }

        @Override
        public void success(final JavaScriptValue... values) {
            super.success(values);
            FacebookLoginActivity.callbackHolder.getRegistry().unregister(this);
        }

        @Override
        public void onSuccess(LoginResult result) {
            // The granted and denied permission sets are copied into lists so they can be indexed
            // while building script arrays.
            final List<String> recentlyGranted = new ArrayList<String>(result.getRecentlyGrantedPermissions());
            final JavaScriptValue[] grantedPermissions = new JavaScriptValue[recentlyGranted.size()];
            for (int i = 0; i < recentlyGranted.size(); i++) {
                grantedPermissions[i] = JavaScriptValueFactory.create(recentlyGranted.get(i));
            }

            final List<String> recentlyDenied = new ArrayList<String>(result.getRecentlyDeniedPermissions());
            final JavaScriptValue[] deniedPermissions = new JavaScriptValue[recentlyDenied.size()];
            for (int i = 0; i < recentlyDenied.size(); i++) {
                deniedPermissions[i] = JavaScriptValueFactory.create(recentlyDenied.get(i));
            }

            final JavaScriptValue userToken = JavaScriptValueFactory.create(
                    result.getAccessToken().getToken());

            // The script's success handler receives three arguments in this order: the granted
            // permissions array, the denied permissions array and the token string.
            success(JavaScriptValueFactory.create(grantedPermissions),
                    JavaScriptValueFactory.create(deniedPermissions),
                    JavaScriptValueFactory.create(userToken.asString()));
        }
    }
}
