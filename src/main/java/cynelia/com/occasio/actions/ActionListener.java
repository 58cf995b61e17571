package cynelia.com.occasio.actions;

import cynelia.com.occasio.actions.segue.SegueConnections;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;

/**
 * Told when a performed action has finished, with the parent it finished in and any connections
 * it hands back (null when there are none).
 */
public interface ActionListener {
    void notifyListener(Parent origin, SegueConnections connections);
}
