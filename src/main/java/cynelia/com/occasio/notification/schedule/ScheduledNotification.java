/*
 * Holds a notification that is meant to be shown at a set wall-clock time, identified by a name.
 * It can be built from a script value, from the JSON that the scheduling store saves, or from a
 * Parcel, and it can be written back to all three forms. The store's JSON comes from toMap and is
 * read back by the JSONObject constructor. The Parcel form is what travels inside the alarm's
 * intent. createPendingIntent hands the object to the publisher receiver, which builds the intent
 * that the alarm fires.
 */
package cynelia.com.occasio.notification.schedule;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.javascript.JavaScriptUtil;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.notification.Notification;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduledNotification extends Notification {
    public static final Parcelable.Creator<ScheduledNotification> CREATOR = new Parcelable.Creator<ScheduledNotification>() {
        @Override
        public ScheduledNotification createFromParcel(final Parcel in) {
            return new ScheduledNotification(in);
        }

        @Override
        public ScheduledNotification[] newArray(final int size) {
            return new ScheduledNotification[size];
        }
    };

    private final long fireTime;
    private final String scheduledName;

    public ScheduledNotification(final JavaScriptValue value) {
        super(value);

        // The name is read as given. A missing fireDate leaves fireTime at 0, so the time is the
        // epoch and an alarm set with it is already due.
        final Map<String, JavaScriptValue> map = value.asMap();
        scheduledName = JavaScriptUtil.getString(map, "name");

        final Date fireDate = JavaScriptUtil.getDate(map, "fireDate");
        if (fireDate != null) {
            fireTime = fireDate.getTime();
        } else {
            fireTime = 0;
        }
    }

    /**
     * Reads the shape that toMap writes, with fireDate as epoch milliseconds. getString and
     * getLong throw if either key is missing, so stored entries without them cannot be rebuilt.
     */
    public ScheduledNotification(final JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        scheduledName = jsonObject.getString("name");
        fireTime = jsonObject.getLong("fireDate");
    }

    /**
     * The order of reads must match writeToParcel: superclass fields first, then the name, then
     * fireTime. A mismatch would misread the bytes that the publisher gets back from the alarm
     * intent.
     */
    private ScheduledNotification(final Parcel in) {
        super(in);
        scheduledName = in.readString();
        fireTime = in.readLong();
    }

    @Override
    public HashMap<String, JavaScriptValue> toJavaScriptMap() {
        final HashMap<String, JavaScriptValue> map = super.toJavaScriptMap();
        map.put("name", JavaScriptValueFactory.create(scheduledName));
        // fireDate is exposed to script as epoch milliseconds, not as a date object.
        map.put("fireDate", JavaScriptValueFactory.create(Long.valueOf(fireTime)));
        return map;
    }

    @Override
    public HashMap<String, Object> toMap() {
        final HashMap<String, Object> map = super.toMap();
        map.put("name", scheduledName);
        // Stored as a long of milliseconds so the JSONObject constructor's getLong can read it
        // back.
        map.put("fireDate", fireTime);
        return map;
    }

    @Override
    public String toString() {
        return "name: " + scheduledName + ", title: " + title + ", body: " + body + ", action: " + action + ", fireTime: " + fireTime;
    }

    /**
     * Each call builds a fresh intent that carries this object's current state.
     */
    public PendingIntent createPendingIntent() {
        return ScheduledNotificationPublisher.createPendingIntent(this);
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(scheduledName);
        dest.writeLong(fireTime);
    }

    public long getFireTime() {
        return fireTime;
    }

    public String getName() {
        return scheduledName;
    }
}
