/*
 * Keeps one notification whose action should run later. setPending replaces any notification
 * already held. presentPending runs the held action once against the given activity and then
 * clears it, so a second call does nothing until something new is set.
 */
package cynelia.com.occasio.notification;

import cynelia.com.occasio.ui.ModalActivity;

public class PendingNotificationHolder {

    private static PendingNotificationHolder instance;

    public static synchronized PendingNotificationHolder getInstance() {
        if (instance == null) {
            instance = new PendingNotificationHolder();
        }
        return instance;
    }

    private Notification pending;

    private PendingNotificationHolder() { }

    public void presentPending(ModalActivity activity) {
        if (pending != null)
            pending.performAction(activity);
        pending = null;
    }

    public void setPending(final Notification newPending) {
        pending = newPending;
    }

}
