/*
 * Bridges scheduled notifications to the system alarm. createPendingIntent packs the notification
 * into a byte-array extra of a broadcast to this receiver. When the alarm fires, onReceive
 * rebuilds the notification with ScheduledNotification.CREATOR. It shows the notification only if
 * the manager still stores that name, and then removes the entry.
 */
package cynelia.com.occasio.notification.schedule;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;

import cynelia.com.occasio.utils.ParcelUtils;

public class ScheduledNotificationPublisher extends BroadcastReceiver {

    public static final String SCHEDULED_NOTIFICATION = "cynelia.com.occasio.notification.schedule.ScheduledNotificationPublisher.SCHEDULED_NOTIFICATION";

    public static PendingIntent createPendingIntent(final ScheduledNotification scheduledNotification) {
        final Context context = BaseOccasioApplication.getContext();
        final Intent notificationIntent = new Intent(context, ScheduledNotificationPublisher.class);
        notificationIntent.putExtra(SCHEDULED_NOTIFICATION, ParcelUtils.toByteArray(scheduledNotification));
        // The request code is the notification id, so FLAG_CANCEL_CURRENT cancels any earlier
        // pending intent made for the same id before making this one.
        return PendingIntent.getBroadcast(context, scheduledNotification.getId(), notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final ScheduledNotification scheduledNotification = ParcelUtils.fromByteArray(intent.getByteArrayExtra(SCHEDULED_NOTIFICATION), ScheduledNotification.CREATOR);
        // If the entry was removed after the alarm was set, the alarm still arrives but nothing is
        // shown.
        if (ScheduledNotificationManager.getInstance().isScheduled(scheduledNotification)) {
            scheduledNotification.show();
            ScheduledNotificationManager.getInstance().removeNotification(scheduledNotification.getName());
        } else {
            Log.e("ScheduledNotiPublisher", "Attempt to fire a notification that does not exist");
        }
    }
}
