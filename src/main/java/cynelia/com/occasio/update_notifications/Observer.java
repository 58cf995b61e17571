package cynelia.com.occasio.update_notifications;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Told through update() when an UpdateManager it was added to is notified. It remembers those
 * managers so it can leave all of them at once.
 */
public abstract class Observer {
    private final Set<UpdateManager> updateManagers = new HashSet<>();

    protected abstract void update();

    void addedTo(UpdateManager updateManager) {
        updateManagers.add(updateManager);
    }

    public void removeFromAllUpdateManagers() {
        for (UpdateManager updateManager : new ArrayList<>(updateManagers)) {
            updateManager.removeObserver(this);
        }
        updateManagers.clear();
    }
}
