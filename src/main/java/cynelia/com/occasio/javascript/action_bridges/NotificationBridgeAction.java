/*
 * Dispatches on the "action" parameter to manage scheduled notifications through the shared
 * manager. "show" builds a ScheduledNotification from the given value and schedules it. "delete"
 * removes one by name. "list" returns every scheduled notification as an array of maps. A missing
 * or unknown action returns null, as do "show" and "delete".
 */
package cynelia.com.occasio.javascript.action_bridges;

import android.util.Log;

import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtil;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.notification.schedule.ScheduledNotification;
import cynelia.com.occasio.notification.schedule.ScheduledNotificationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class NotificationBridgeAction extends JavaScriptBridge {
    public static final String TAG = "NotificationBridgeA";

    public static final String TYPE = "notification";

    @Override
    public JavaScriptValue performAction(JavaScriptValue parameters) {
        Map<String, JavaScriptValue> params = parameters.asMap();

        String action = JavaScriptUtil.getString(params, "action");

        // The null check is needed because switching on a null String would throw a
        // NullPointerException.
        if (action != null) switch(action) {
           case "show" :
                JavaScriptValue notification = JavaScriptUtil.getJSValue(params, "notification");

            ScheduledNotification sn = new ScheduledNotification(notification);

            ScheduledNotificationManager.getInstance().scheduleNotification(sn);

            Log.v(TAG, "ScheduledNotification: " + sn.toString());

            break;

            case "delete" :
                // Nothing is removed when the parameters carry no "name" key.
                if (params != null && params.containsKey("name")) {
                    ScheduledNotificationManager.getInstance().removeNotification(JavaScriptUtil.getString(params, "name"));
                }
                break;

            case "list" :
                Collection<ScheduledNotification> list = ScheduledNotificationManager.getInstance().getAllNotifications();
                List<JavaScriptValue> values = new ArrayList<JavaScriptValue>();

                for( ScheduledNotification obj : list ) {
                    // Each notification is converted through its own map form, so scripts receive
                    // a list of plain objects.
                    values.add(JavaScriptValueFactory.create(obj.toJavaScriptMap()));
                }

                return JavaScriptValueFactory.create(values);
        }


        return null;
    }

}
