/*
 * Receives push messages. A message whose sender matches the configured default sender id is
 * parsed into a Notification and shown. A message from any other sender is only logged as an
 * exception. Parse failures are logged rather than rethrown, so one bad message does not stop the
 * service.
 */
package cynelia.com.occasio.notification;

import android.util.Log;

import cynelia.com.occasio.StringResourceIds;
import cynelia.com.occasio.logging.Logger;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;

public class OccasioFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        Log.v("OccasioGcmListenerS", "onDeletedMessages");
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // The sender is compared against the gcm_defaultSenderId string resource.
        if (message.getFrom().equals(getApplicationContext().getString(StringResourceIds.gcm_defaultSenderId))) {
            try {
                Notification notification = new Notification(message);
                notification.show();
            } catch (JSONException e) {
                Logger.logException(e);
            }
        } else {
            try {
                // Catching Throwable keeps a failure inside the logger from escaping
                // onMessageReceived.
                Logger.logException(new Exception(message.toString()));
            } catch (Throwable ex) {
                //Do nothing
            }
            // Unknown notification
        }
    }

    public void onNewToken(String s) {
        super.onNewToken(s);
    }

}
