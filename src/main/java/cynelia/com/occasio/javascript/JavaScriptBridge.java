package cynelia.com.occasio.javascript;

import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.javascript.action_bridges.APIRequestAction;
import cynelia.com.occasio.javascript.action_bridges.Alert;
import cynelia.com.occasio.javascript.action_bridges.AnalyticsEventBridge;
import cynelia.com.occasio.javascript.action_bridges.CaptureImage;
import cynelia.com.occasio.javascript.action_bridges.Clipboard;
import cynelia.com.occasio.javascript.action_bridges.ConfigurationAction;
import cynelia.com.occasio.javascript.action_bridges.ConsoleLog;
import cynelia.com.occasio.javascript.action_bridges.ConvertTimeZone;
import cynelia.com.occasio.javascript.action_bridges.Environment;
import cynelia.com.occasio.javascript.action_bridges.FacebookGraphQuery;
import cynelia.com.occasio.javascript.action_bridges.FacebookLogin;
import cynelia.com.occasio.javascript.action_bridges.Focus;
import cynelia.com.occasio.javascript.action_bridges.HTTPRequestAction;
import cynelia.com.occasio.javascript.action_bridges.Localized;
import cynelia.com.occasio.javascript.action_bridges.LocationAction;
import cynelia.com.occasio.javascript.action_bridges.MemberLookup;
import cynelia.com.occasio.javascript.action_bridges.ModalPopBridge;
import cynelia.com.occasio.javascript.action_bridges.NotificationBridgeAction;
import cynelia.com.occasio.javascript.action_bridges.ObjectVariableSet;
import cynelia.com.occasio.javascript.action_bridges.Permission;
import cynelia.com.occasio.javascript.action_bridges.PrimitiveAction;
import cynelia.com.occasio.javascript.action_bridges.RecordQuery;
import cynelia.com.occasio.javascript.action_bridges.RecordSync;
import cynelia.com.occasio.javascript.action_bridges.ReviewRequest;
import cynelia.com.occasio.javascript.action_bridges.RunAction;
import cynelia.com.occasio.javascript.action_bridges.ScopeVariableAction;
import cynelia.com.occasio.javascript.action_bridges.Scroll;
import cynelia.com.occasio.javascript.action_bridges.SetText;
import cynelia.com.occasio.javascript.action_bridges.TimerAction;
import cynelia.com.occasio.javascript.action_bridges.UUID;
import cynelia.com.occasio.javascript.action_bridges.UpdateData;
import cynelia.com.occasio.javascript.action_bridges.UserDataCollectionAction;
import cynelia.com.occasio.logging.Logger;

/**
 * An interface for creating "bridges" or "actions" between JavaScript and Native Android Code
 */
public abstract class JavaScriptBridge {
    private static final String TAG = "JavaScriptBridge";

    /**
     * Protected, so only subclasses (the action_bridges classes) and this package can create
     * bridges.
     */
    protected JavaScriptBridge() {
    }

    /**
     * Get an action by name
     */
    public static JavaScriptBridge getAction(final String name) {
        // The breadcrumb is left before the lookup, so calls with unknown names are recorded too.
        Logger.leaveBreadcrumb("Called JS Action: " + name);
        // Switching on a String throws NullPointerException when name is null. Each matched name
        // builds a fresh handler, so these handlers keep no state from one call to the next.
        switch (name) {
            case "http":
                return new HTTPRequestAction();
            case "facebook_login":
                return new FacebookLogin();
            case "scope":
                return new ScopeVariableAction();
            case "configuration":
                return new ConfigurationAction();
            case "update_data":
                return new UpdateData();
            case "record_query":
                return new RecordQuery();
            case "capture_image":
                return new CaptureImage();
            case "convert_time_zone":
                return new ConvertTimeZone();
            case "notification":
                return new NotificationBridgeAction();
            case "alert":
                return new Alert();
            case "set_text":
                return new SetText();
            case "scroll":
                return new Scroll();
            case "environment":
                return new Environment();
            case "api":
                return new APIRequestAction();
            case "member_lookup":
                return new MemberLookup();
            case "object_variable_set":
                return new ObjectVariableSet();
            case "clipboard":
                return new Clipboard();
            case "permission":
                return new Permission();
            case "log":
                return new ConsoleLog();
            case "timer":
                return new TimerAction();
            case "user_data_collection":
                return new UserDataCollectionAction();
            case "run_action":
                return new RunAction();
            case "uuid":
                return new UUID();
            case "facebook_graph":
                return new FacebookGraphQuery();
            case "modal_pop":
                return new ModalPopBridge();
            case "focus":
                return new Focus();
            case "review_request":
                return new ReviewRequest();
            case "location":
                return new LocationAction();
            case "analytics_event":
                return new AnalyticsEventBridge();
            case "primitive":
                return new PrimitiveAction();
            case "zappar":
                // Unlike the other cases, this returns an instance kept by the application
                // context, so the same object serves every call.
                return BaseOccasioApplication.getContext().getZapparInstance();
            case "record_sync":
                return new RecordSync();
            case "localized":
                return new Localized();
            default:
                // Unknown names are logged and fall through to the null return below.
                Log.e("JavaScriptBridge", "WARNING: Attempt to call unknown JavaScript action: " + name);
        }
        // Reached only for unknown names; _internal_action checks for null and hands null back to
        // the script.
        return null;
    }

    /**
     * Called to perform a JavaScript action.  Must be implemented in subclasses.
     * @param arguments Arguments to pass through to the bridge
     * @return              An object to hand back to JavaScript
     * @throws JavaScriptBridgeException
     */
    public abstract JavaScriptValue performAction(JavaScriptValue arguments) throws JavaScriptBridgeException;

    /**
     * A generic exception if the JavaScript bridge fails to execute.
     */
    public static class JavaScriptBridgeException extends Exception {
    }
}
