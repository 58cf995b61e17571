/*
 * Schedules, stores and removes named notifications. scheduleNotification sets an exact wake-up
 * alarm for the notification's fire time and then saves it in a JSON object keyed by name. That
 * object is persisted to SharedPreferences after every change. The publisher checks this store
 * when the alarm fires and removes the entry once it is shown. Each save or successful removal
 * calls the shared UpdateManager, so listeners can refresh their view of the scheduled set. The
 * store keeps a single in-memory JSONObject that is loaded once, when the manager is first built.
 */
package cynelia.com.occasio.notification.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.update_notifications.UpdateManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduledNotificationManager {
    private static ScheduledNotificationManager instance = null;

    private final ScheduledNotificationStore store;
    private final AlarmManager alarmManager;
    private final UpdateManager updateManager = new UpdateManager();

    /**
     * Created lazily on first call. Building it needs the application context and preferences to
     * be available already.
     */
    public static ScheduledNotificationManager getInstance() {
        if (instance == null) {
            instance = new ScheduledNotificationManager();
        }

        return instance;
    }

    private ScheduledNotificationManager() {
        final Context context = BaseOccasioApplication.getContext();
        store = new ScheduledNotificationStore(BaseOccasioApplication.getSharedPreferences());
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Only the stored entry is dropped; the alarm set for it stays pending. When it fires, the
     * publisher's isScheduled check finds no entry and skips showing it. Listeners are told only
     * when an entry was really removed.
     */
    public void removeNotification(final String name) {
        final ScheduledNotification scheduledNotification = store.removeNotification(name);
        if (scheduledNotification != null) {
            updateManager.notifyUpdate();
        } else {
            Log.e("ScheduledNotiManager", "Attempt to remove notification that does not exist");
        }
    }

    /**
     * Matches by name only, so any notification carrying a stored name counts as scheduled.
     */
    public boolean isScheduled(final ScheduledNotification scheduledNotification) {
        return store.hasNotification(scheduledNotification.getName());
    }

    public ScheduledNotification getNotification(final String name) {
        return store.getNotification(name);
    }

    public Collection<ScheduledNotification> getAllNotifications() {
        return store.getAllNotifications();
    }

    public UpdateManager getUpdateManager() {
        return updateManager;
    }

    /**
     * The alarm is set before the entry is saved under its name. Scheduling a second notification
     * with the same name replaces the stored entry.
     */
    public void scheduleNotification(final ScheduledNotification scheduledNotification) {
        final long fireDateTime = scheduledNotification.getFireTime();
        final PendingIntent notiPendingIntent = scheduledNotification.createPendingIntent();

        // The SDK level picks the alarm call. Level 23 and up can fire during idle, level 19 and
        // up is exact, and older levels use the plain set call. RTC_WAKEUP reads fireDateTime as
        // epoch milliseconds and wakes the device.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, fireDateTime, notiPendingIntent);
        } else if (android.os.Build.VERSION.SDK_INT >= 19) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, fireDateTime, notiPendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, fireDateTime, notiPendingIntent);
        }

        store.saveNotification(scheduledNotification.getName(), scheduledNotification);
        updateManager.notifyUpdate();
    }

    /**
     * Mirrors the persisted JSON in memory. Every write edits the in-memory object first and then
     * saves its whole text under one preferences key.
     */
    private static class ScheduledNotificationStore {
        private static final String SP_KEY_SCHEDULED_NOTIFICATIONS = "SP_KEY_SCHEDULED_NOTIFICATIONS_V2";
        private final JSONObject notifications;
        private final SharedPreferences preferences;

        private ScheduledNotificationStore(final SharedPreferences sp) {
            preferences = sp;
            // An absent, empty or unparsable stored string all lead to an empty store rather than
            // a failure.
            final String notificationsString = preferences.getString(SP_KEY_SCHEDULED_NOTIFICATIONS, null);

            JSONObject loadedNotis = new JSONObject();
            if (!TextUtils.isEmpty(notificationsString)) {
                try {
                    loadedNotis = new JSONObject(notificationsString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            notifications = loadedNotis;
        }

        private ScheduledNotification getNotification(final String key) {
            if (notifications.has(key)) {
                try {
                    // The entry is turned back into text and parsed again, so the result is a new
                    // object each time.
                    return new ScheduledNotification(new JSONObject(notifications.getString(key)));
                } catch (JSONException jse) {
                    jse.printStackTrace();
                    return null;
                }
            }

            return null;
        }

        private void saveNotification(final String key, final ScheduledNotification scheduledNotification) {
            try {
                // An entry with the same key is overwritten. The write is asynchronous through
                // apply().
                notifications.put(key, new JSONObject(scheduledNotification.toMap()));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final SharedPreferences.Editor editor = preferences.edit();

            editor.putString(SP_KEY_SCHEDULED_NOTIFICATIONS, notifications.toString());
            editor.apply();
        }

        private ScheduledNotification removeNotification(final String key) {
            // The preferences are rewritten even when the key was absent. A null result means
            // either no entry or an entry that could not be parsed.
            final Object removedObj = notifications.remove(key);

            final SharedPreferences.Editor editor = preferences.edit();
            editor.putString(SP_KEY_SCHEDULED_NOTIFICATIONS, notifications.toString());
            editor.apply();

            if (removedObj != null) {
                try {
                    return new ScheduledNotification(new JSONObject(removedObj.toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            return null;
        }

        private Collection<ScheduledNotification> getAllNotifications() {
            final List<ScheduledNotification> list = new ArrayList<>();

            // A parse error on any entry ends the loop, so the list holds only the entries read
            // before it.
            try {
                final JSONArray keys = notifications.names();
                String keyStr;
                if (keys != null) {
                    for (int i = 0; i < keys.length(); i++) {
                        keyStr = keys.getString(i);
                        list.add(new ScheduledNotification(notifications.getJSONObject(keyStr)));
                    }
                }
            } catch (JSONException jse) {
                jse.printStackTrace();
            }

            return list;
        }

        public boolean hasNotification(final String key) {
            return notifications.has(key);
        }
    }

}
