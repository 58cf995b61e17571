/*
 * Lets JavaScript check or request an Android permission. performAction maps the "action" string
 * to one of the two Action constants and the "type" string to a PermissionType, then delegates.
 * STATUS reports "granted" or "requestable" using the context of the current event's Parent.
 * REQUEST asks the system for the permission through the Parent's modal activity. When a handler
 * is given, REQUEST also registers a LifecycleDelegate that calls the handler once the result has
 * arrived and the activity is resumed. Both actions find the Parent through the event context held
 * by the JavaScript environment singleton.
 */
package cynelia.com.occasio.javascript.action_bridges;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptUtil;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.permissions.PermissionType;
import cynelia.com.occasio.storyboard.EventContext;
import cynelia.com.occasio.ui.DelegateActivity;
import cynelia.com.occasio.ui.LifecycleDispatcher;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;

import java.util.Map;

public class Permission extends JavaScriptBridge {
    public static final String TAG = "Permission";

    public static final String TYPE = "permission";

    /**
     * Waits for two conditions before calling the JavaScript handler: a permissions result has
     * arrived and the activity is not paused. Either order works. For example, with pause, then
     * result, then resume, the result is held while paused and finish runs on resume.
     */
    private static class LifecycleDelegate extends Handlers.Completion implements LifecycleDispatcher.ActivityListener {
        private boolean isPaused = false;
        private boolean hasResult = false;

        /**
         * Deregistering right after finish() stops later resumes from running the handler again
         * and drops the dispatcher's strong registration.
         */
        private void attemptFinish() {
            if (hasResult && !isPaused) {
                finish();
                LifecycleDispatcher.getInstance().removeListener(LifecycleDelegate.this);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {}

        @Override
        public void onCreate(DelegateActivity delegate) {}

        @Override
        public void onStart(DelegateActivity delegate) {}

        @Override
        public void onStop(DelegateActivity delegate) {}

        @Override
        public void onPause(DelegateActivity delegate) {
            isPaused = true;
        }

        @Override
        public void onResume(DelegateActivity delegate) {
            isPaused = false;

            attemptFinish();
        }

        @Override
        public void onDestroy(DelegateActivity delegate) {}

        @Override
        public void onRequestPermissionsResult() {
            hasResult = true;

            attemptFinish();
        }

        private LifecycleDelegate(EventContext eventContext, JavaScriptFunction handler) {
            super(eventContext, handler);
        }
    }

    private enum Action {
        STATUS {
            @Override
            public JavaScriptValue action(PermissionType type, JavaScriptValue parameters) {
                Context context = getContext();
                if (context != null) {
                    // Anything not granted is reported as "requestable"; this code has no separate
                    // denied state.
                    if (type.isGranted(context)) {
                        return JavaScriptValueFactory.create("granted");
                    } else {
                        return JavaScriptValueFactory.create("requestable");
                    }
                }

                Log.w(TAG,"failed to get context");

                // A missing context returns null to JavaScript and is logged both locally and
                // through Logger.
                Logger.logException(new Exception("Permission - failed to get context"));

                return null;
            }

            private Context getContext() {
                Parent parent = getParent();
                if (parent != null) return parent.getContext();
                return null;
            }
        },
        REQUEST {
            @Override
            public JavaScriptValue action(PermissionType type, JavaScriptValue parameters) {
                Map<String, JavaScriptValue> params = parameters.asMap();
                JavaScriptFunction handler = JavaScriptUtil.getFunction(params, "handler");

                Activity activity = getActivity();
                if (activity != null) {
                    if (handler != null) {
                        // The listener is added before the request is made, so it is already
                        // registered when the result is delivered.
                        LifecycleDispatcher.getInstance().addStrongListener(new LifecycleDelegate(JavaScriptEnvironment.getInstance().getEventContext(), handler));
                    }

                    // The request code 1 is not checked by LifecycleDelegate, whose result
                    // callback takes no arguments.
                    ActivityCompat.requestPermissions(activity, type.getAndroidPermissions().toArray(new String[type.getAndroidPermissions().size()]), 1);
                } else {
                    Log.w(TAG,"failed to get activity");

                    Logger.logException(new Exception("Permission - failed to get activity"));

                    // Without an activity no request is made, but the handler is still called at
                    // once, so scripts get their callback in both branches.
                    if (handler != null) handler.call();
                }

                return null;
            }

            private Activity getActivity() {
                Parent parent = getParent();
                if (parent != null) return parent.getModalActivity();
                return null;
            }
        };

        public abstract JavaScriptValue action(PermissionType type, JavaScriptValue parameters);

        protected Parent getParent() {
            EventContext context = JavaScriptEnvironment.getInstance().getEventContext();
            if (context != null) return context.getParent();
            return null;
        }

        /**
         * Only "request" and "status" are accepted. Any other string throws
         * EnumConstantNotPresentException, and a null string makes the switch throw
         * NullPointerException; performAction catches neither.
         */
        public static Action fromOccasioString(String str) {
            switch(str) {
                case "request" :
                    return REQUEST;

                case "status" :
                    return STATUS;

                default:
                    throw new EnumConstantNotPresentException(Action.class, str);
            }
        }
    }

    @Override
    public JavaScriptValue performAction(JavaScriptValue parameters) {
        Map<String, JavaScriptValue> params = parameters.asMap();

        Action action = Action.fromOccasioString(JavaScriptUtil.getString(params, "action"));

        return action.action(PermissionType.fromLegacyName(JavaScriptUtil.getString(params, "type")), parameters);
    }
}
