/*
 * Turns a Notification into a system notification. show logs the fields, builds a content intent
 * that reopens the app at LoadingActivity with the notification attached, and builds the
 * notification on the general channel. It then posts it under the notification's own id, so a
 * later one with the same id replaces it.
 */
package cynelia.com.occasio.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import cynelia.com.occasio.DrawableIds;
import cynelia.com.occasio.StringResourceIds;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.ui.LoadingActivity;

public class NotificationPresenter {

    /**
     * Prefixing with the class name keeps this key separate from other extras in the same intent.
     */
    public static final String EXTRA_NOTIFICATION = NotificationPresenter.class.getName() + ".EXTRA_NOTIFICATION";

    public static void show(final Context context, final Notification notification) {
        Logger.logVerboseWithTag("NotificationManager", "onMessageReceived" + " " + 
            "notificationID: " + notification.getId() + ", " +
                "title: " + notification.getTitle() + ", " +
                "message: " + notification.getBody() + ", " +
                "action: " + notification.getActionLabel()
        );
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final android.app.Notification systemNotification = buildNotification(notificationManager, context, notification, createContentIntent(context, notification));
        notificationManager.notify(notification.getId(), systemNotification);
    }

    private static android.app.Notification buildNotification(final NotificationManager notificationManager, final Context context, final Notification notification, final PendingIntent pendingIntent) {
        // Notification channels exist only from Android O. Creating a channel whose id already
        // exists does not add a second one, so repeating this for every notification is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("general_channel_id", context.getString(StringResourceIds.native_notifications_channelName_general), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        // This channel id must match the one created above. Versions before O ignore it.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "general_channel_id")
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setSmallIcon(DrawableIds.ic_notification)
                .setStyle(new NotificationCompat.BigTextStyle())
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        if (pendingIntent != null) {
            notificationBuilder.setContentIntent(pendingIntent);
        }

        // Auto-cancel removes the notification once the user taps it.
        notificationBuilder.setAutoCancel(true);

        android.app.Notification note = notificationBuilder.build();

        // Setting defaults after build replaces the defaults bit mask with vibration alone.
        note.defaults = android.app.Notification.DEFAULT_VIBRATE;

        return note;
    }

    private static PendingIntent createContentIntent(final Context context, final Notification notification) {
        Intent notificationIntent = new Intent(context, LoadingActivity.class);
        // A unique action string per call makes each intent distinct under Intent.filterEquals.
        // Without it, FLAG_UPDATE_CURRENT and the fixed request code 1 would overwrite the extras
        // of an earlier notification's pending intent.
        notificationIntent.setAction("notif_" + System.currentTimeMillis());
        notificationIntent.putExtra(EXTRA_NOTIFICATION, notification);
        // NEW_TASK with CLEAR_TASK starts LoadingActivity in a fresh task, clearing the activities
        // already there. FLAG_IMMUTABLE sets the mutability that newer Android versions require to
        // be stated.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return PendingIntent.getActivity(context, 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

}
