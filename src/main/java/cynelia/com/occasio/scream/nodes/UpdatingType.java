package cynelia.com.occasio.scream.nodes;

import cynelia.com.occasio.update_notifications.UpdateManager;

/**
 * Something a computation can read and later be told has changed, through its UpdateManager.
 */
public interface UpdatingType {
    UpdateManager getUpdateManager();
}
