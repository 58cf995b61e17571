/*
 * Represents one app notification with an id, title, body, optional action label and optional
 * Action. It can be built from a JSON object, a JavaScript value map, a Firebase RemoteMessage or
 * a Parcel. show posts it through NotificationPresenter, and performAction runs its Action against
 * an activity. toMap and toJavaScriptMap export only the alert texts for scripts, and
 * writeToParcel writes fields in the order the Parcel constructor reads them.
 */
package cynelia.com.occasio.notification;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.javascript.JavaScriptUtil;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.scream.localization.Localisation;
import cynelia.com.occasio.ui.ModalActivity;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import cynelia.com.occasio.utils.ParcelUtils;

public class Notification implements Parcelable {

    protected final int id;

    protected final String title;

    protected final String body;

    protected final String actionLabel;

    protected Action action;

    /**
     * Returns any int, including negative numbers and zero, and nothing checks it for uniqueness.
     * Because notify replaces a posted notification with the same id, a repeated id replaces that
     * earlier notification.
     */
    private static int generateId() {
        Random random = new Random();
        return random.nextInt();
    }

    /**
     * Flattens the JavaScript action map into the JSON shape that Action.fromType and Script
     * expect: script, type, and a parameters object. Any exception is logged, and whatever had
     * been put before it is returned, so the caller's getString("type") can then throw.
     */
    private JSONObject buildActionJson(Map<String, JavaScriptValue> map) {
        JSONObject actionObject = new JSONObject();
        try {
            actionObject.put("script", JavaScriptUtil.getString(map, "script"));
            actionObject.put("type", JavaScriptUtil.getString(map, "type"));
            JSONObject parameters = new JSONObject();
            for (Map.Entry<String, JavaScriptValue> parameter : JavaScriptUtil.getMap(map, "parameters").entrySet()) {
                JavaScriptValue value = parameter.getValue();
                // A value's kind is tested in order: string, then number, and anything else is
                // stored as a boolean. A parameter holding 3, for example, is stored as the number
                // 3.
                parameters.put(parameter.getKey(), value.isString() ? value.asString() : value.isNumber() ? value.asNumber() : value.asBoolean());
            }
            actionObject.put("parameters", parameters);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(e);
        }

        return actionObject;
    }

    public Notification(JSONObject json) throws JSONException {
        // optInt falls back to a random id when "id" is absent or not an int. generateId runs
        // either way, because Java evaluates the argument before the call.
        this.id = json.optInt("id", generateId());

        // "alert" is required, and so are its localised title and body. The action label uses the
        // optional lookup and may be null.
        JSONObject alert= json.getJSONObject("alert");
        title = Localisation.getLocalisedString(alert, "title");
        body = Localisation.getLocalisedString(alert, "body");
        actionLabel = Localisation.optLocalisedString(alert, "action");
        if (json.has("action_type")) {
            // The action attributes come from optJSONObject, so a missing "action" object passes
            // null to fromType.
            action = Action.fromType(json.getString("action_type"), json.optJSONObject("action"));
        } else {
            action = null;
        }
    }

    public void performAction(ModalActivity activity) {
        // With no action, nothing happens.
        if (action != null)
            action.execute(activity, this);
    }

    public void show() {
        NotificationPresenter.show(BaseOccasioApplication.getContext(), this);
    }

    @Nullable
    public Action getAction() {
        return action;
    }

    @Nullable
    public String getActionLabel() {
        return actionLabel;
    }

    @NonNull
    public String getBody() {
        return body;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    /**
     * Produces {"alert": {"title", "body", "action"}} wrapped as JavaScript values. The id and the
     * Action are not included.
     */
    public HashMap<String, JavaScriptValue> toJavaScriptMap() {
        HashMap<String, JavaScriptValue> map = new HashMap<>();
        HashMap<String, JavaScriptValue> alert = new HashMap<>();

        alert.put("title", JavaScriptValueFactory.create(title));
        alert.put("body", JavaScriptValueFactory.create(body));
        alert.put("action", JavaScriptValueFactory.create(actionLabel));

        map.put("alert", JavaScriptValueFactory.create(alert));
        return map;
    }

    public HashMap<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<>();
        HashMap<String, Object> alert = new HashMap<>();

        alert.put("title", title);
        alert.put("body", body);
        alert.put("action", actionLabel);

        map.put("alert", alert);

        return map;
    }

    public int getId() {
        return id;
    }

    /// Parcelable

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(body);
        dest.writeString(actionLabel);
        ParcelUtils.writeParcelable(dest, flags, action);
    }

    public int describeContents() { return 0; }

    public static final Parcelable.Creator<Notification> CREATOR =
        new Parcelable.Creator<Notification>() {

            @Override
            public Notification createFromParcel(Parcel source) {
                return new Notification(source);
            }

            @Override
            public Notification[] newArray(int size) {
                return new Notification[size];
            }
        };

    /**
     * Always assigns a random id. Each alert text is null when it is absent or undefined. An
     * Action is built only from a non-empty action map, and if reading its type fails, the action
     * is left null instead of the constructor throwing.
     */
    protected Notification(JavaScriptValue map) {
        Map<String, JavaScriptValue> notification = map.asMap();

        id = generateId();

        Map<String, JavaScriptValue> alert = JavaScriptUtil.getMap(notification, "alert");

        JavaScriptValue titleJS = JavaScriptUtil.getJSValue(alert, "title");

        if (titleJS != null && !titleJS.isUndefined()) {
            title = titleJS.asString();
        } else {
            title = null;
        }

        JavaScriptValue bodyJS = JavaScriptUtil.getJSValue(alert, "body");

        if (bodyJS != null && !bodyJS.isUndefined()) {
            body = bodyJS.asString();
        } else {
            body = null;
        }

        JavaScriptValue actionJS = JavaScriptUtil.getJSValue(alert, "action");

        if (actionJS != null && !actionJS.isUndefined()) {
            actionLabel = actionJS.asString();
        } else {
            actionLabel = null;
        }

        Map<String, JavaScriptValue> actionMap = JavaScriptUtil.getMap(notification, "action");

        if (actionMap != null && actionMap.size() > 0) {
            JSONObject actionObject = buildActionJson(actionMap);

            try {
                // The same JSON object supplies both the type and the attributes handed to Script
                // or Message.
                action = Action.fromType(actionObject.getString("type"), actionObject);
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.logException(e);
                action = null;
            }
        } else {
            action = null;
        }
    }

    public Notification(RemoteMessage remoteMessage) throws JSONException {
        // Two payload layouts are handled. With action_type, the id comes from "id" and the texts
        // from alert_-prefixed keys. Without it, the id comes from "notification", the texts from
        // title, message and action, and the action is a Message with no content. A missing or
        // non-numeric id makes Integer.valueOf throw NumberFormatException, which is not a
        // JSONException.
        if (remoteMessage.getData().get("action_type") != null) {
            this.id = Integer.valueOf(remoteMessage.getData().get("id"));
            this.title = remoteMessage.getData().get("alert_title");
            this.body = remoteMessage.getData().get("alert_body");

            this.actionLabel = remoteMessage.getData().get("alert_action");
            final String rawProperties = remoteMessage.getData().get("action_properties");
            JSONObject actionProperties;
            if (rawProperties != null) {
                // action_properties holds JSON text, and malformed text makes this constructor
                // throw JSONException.
                actionProperties = new JSONObject(rawProperties);
            } else {
                actionProperties = null;
            }
            action = Action.fromType(remoteMessage.getData().get("action_type"), actionProperties);
        } else {
            this.id = Integer.valueOf(remoteMessage.getData().get("notification"));
            this.title = remoteMessage.getData().get("title");
            this.body = remoteMessage.getData().get("message");
            this.actionLabel = remoteMessage.getData().get("action");

            this.action = new Action.Message();
        }

    }

    protected Notification(Parcel source) {
        // Reads id, title, body, label and action in exactly the order writeToParcel writes them.
        id = source.readInt();
        title = source.readString();
        body = source.readString();
        actionLabel = source.readString();
        action = ParcelUtils.readParcelable(source, Action.class);
    }
}
