/*
 * Models what happens when the user acts on a notification, as a Parcelable so it can travel
 * inside a Notification through intents. fromType builds a subclass from a type string and JSON
 * attributes. A "script" action runs JavaScript with its parameters set as variables. A "message"
 * action shows a dialog whose OK button opens the notification message screen. Each subclass
 * writes its fields in the same order its CREATOR reads them back, and execute runs the action
 * against the current ModalActivity and its owning Notification.
 */
package cynelia.com.occasio.notification;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cynelia.com.occasio.io.types.InvalidPrimitive;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.scream.localization.Localisation;
import cynelia.com.occasio.storyboard.EventContext;
import cynelia.com.occasio.ui.ModalActivity;
import cynelia.com.occasio.ui.dialog.DialogAction;
import cynelia.com.occasio.ui.dialog.DialogEvent;
import cynelia.com.occasio.ui.dialog.DialogListener;
import cynelia.com.occasio.ui.dialog.DialogPresenter;
import cynelia.com.occasio.ui.notification.NotificationMessageActivity;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import cynelia.com.occasio.utils.ParcelUtils;

public abstract class Action implements Parcelable {

    public static Action fromType(@NonNull final String type, @Nullable final JSONObject attributes) throws JSONException {
        // Only "script" and "message" produce an action. Any other type returns null, which
        // Notification stores as having no action and performAction then skips.
        switch (type) {
            case "script":
                return new Script(attributes);
            case "message":
                return new Message(attributes);
        }

        return null;
    }

    /*
    Logic
     */

    public abstract void execute(ModalActivity activity, Notification notification);

    // Types

    public static class Script extends Action {

        /**
         * Holds script parameters as primitive wrappers keyed by name. They are read from JSON or
         * a parcel and converted into a VariableScope each time the script runs.
         */
        private static class Parameters implements Parcelable {

            public static final Parcelable.Creator<Parameters> CREATOR =
                    new Parcelable.Creator<Parameters>() {

                        @Override
                        public Parameters createFromParcel(Parcel source) {
                            return new Parameters(ParcelUtils.readParcelableMap(source, PrimitiveWrapper.class));
                        }

                        @Override
                        public Parameters[] newArray(int size) {
                            return new Parameters[size];
                        }
                    };

            private final Map<String, PrimitiveWrapper> values;

            public Parameters(Map<String, PrimitiveWrapper> values) {
                this.values = values;
            }

            public Parameters(JSONObject json) throws JSONException {
                values = new HashMap<>();
                Iterator<String> iterator = json.keys();
                while (iterator.hasNext()) {
                    try {
                        String key = iterator.next();
                        // Each JSON value is wrapped by PrimitiveWrapper. A value it rejects with
                        // InvalidPrimitive is rethrown as JSONException, so building the whole
                        // Script fails.
                        values.put(key, PrimitiveWrapper.fromObject(json.get(key)));
                    } catch (InvalidPrimitive ip) {
                        throw new JSONException("Invalid Primitive Exception");
                    }
                }
            }

            private VariableScope toVariableScope() {
                VariableScope result = new VariableScope();
                for (Map.Entry<String, PrimitiveWrapper> entry : values.entrySet()) {
                    // Each parameter becomes a variable of the same name, converted with toData,
                    // in a scope created fresh for this call.
                    result.setVariableValueForName(entry.getKey(), entry.getValue().toData());
                }
                return result;
            }

            // Parcelable
            public void writeToParcel(Parcel dest, int flags) {
                ParcelUtils.writeParcelableMap(dest, values);
            }
            public int describeContents() { return 0; }
        }

        public static Parcelable.Creator<Script> CREATOR =
            new Parcelable.Creator<Script>() {

                @Override
                public Script createFromParcel(Parcel source) {
                    // Reads the script string first and then the Parameters, matching the order in
                    // writeToParcel. Changing one order without the other breaks unparcelling.
                    return new Script(source.readString(), ParcelUtils.readParcelable(source, Parameters.class));
                }

                @Override
                public Script[] newArray(int size) {
                    return new Script[size];
                }
            };

        private final String script;

        private final Parameters parameters;

        public Script(JSONObject json) throws JSONException {
            script = json.getString("script");
            // getJSONObject requires a "parameters" object, so script JSON without one throws
            // JSONException.
            parameters = new Parameters(json.getJSONObject("parameters"));
        }

        private Script(String script, Parameters parameters) {
            this.script = script;
            this.parameters = parameters;
        }

        public void execute(ModalActivity activity, Notification notification) {
            // Each run gets an EventContext built from the activity and a newly built variable
            // scope, so variables set by one run do not carry into the next.
            JavaScriptEnvironment.getInstance().run(script, new EventContext(activity, parameters.toVariableScope()));
        }

        // Parcelable

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(script);
            ParcelUtils.writeParcelable(dest, flags, parameters);
        }

        @Override
        public int describeContents() { return 0; }

    }

    public static class Message extends Action {

        public static Parcelable.Creator<Message> CREATOR =
                new Parcelable.Creator<Message>() {

                    @Override
                    public Message createFromParcel(Parcel source) {
                        // Reads back the single content string that writeToParcel writes.
                        return new Message(source.readString());
                    }

                    @Override
                    public Message[] newArray(int size) {
                        return new Message[size];
                    }
                };

        private final String content;

        public Message() {
            // Leaves content null. Notification uses this constructor for data messages that carry
            // no action_type.
            this.content = null;
        }

        public Message(JSONObject json) throws JSONException {
            // A null JSON object gives null content instead of throwing. Otherwise the content is
            // the localised value of the "content" key.
            this(
                json != null ?
                    Localisation.getLocalisedString(json, "content") :
                    null
            );
        }

        private Message(String content) {
            this.content = content;
        }

        /*
        Getters
         */

        public String getContent() {
            return content;
        }

        @Override
        public void execute(final ModalActivity activity, final Notification notification) {
            // The dialog takes its title, body and first button label from the notification, not
            // from content, and its second button is the platform OK label. Only an OK event opens
            // NotificationMessageActivity with the notification as a Parcelable extra. Other event
            // types pass only through the base handler.
            DialogPresenter.showDialog(activity,
                    new DialogListener.DialogEventHandler() {
                        @Override
                        public void onEvent(DialogEvent event) {
                            super.onEvent(event);
                            switch (event.type) {
                                case OK:
                                    activity.startActivity(
                                        new Intent(
                                            activity,
                                            NotificationMessageActivity.class
                                        )
                                        .putExtra(
                                            NotificationMessageActivity.NOTIFICATION_MESSAGE_TYPE_EXTRA,
                                            (Parcelable) notification
                                        )
                                    );
                                    break;
                            }
                        }
                    },
                    notification.getTitle(),
                    notification.getBody(),
                    new DialogAction(
                        notification.getActionLabel()
                    ),
                    new DialogAction(
                        activity.getString(android.R.string.ok)
                    )
            );
        }

        // Parcelable

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(content);
        }

        @Override
        public int describeContents() { return 0; }

    }

}
