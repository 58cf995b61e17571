/*
 * Lets code read several properties and apply them together; Holder runs apply once at
 * construction and again whenever any value read during the last run updates, re-subscribing each
 * time.
 */
package cynelia.com.occasio.io.property;

import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.Observer;
import cynelia.com.occasio.update_notifications.UpdatablesSet;

/**
 * Applies data from several properties at once in [apply]. Holder applies it again whenever one of
 * the observed values updates.
 */
public interface AbstractApplier {
    void apply(ApplierContainer owner, IUpdatables updatables);

    class Holder extends Observer {
        private final ApplierContainer container = new ApplierContainer();
        private final AbstractApplier applier;

        public Holder(AbstractApplier applier) {
            this.applier = applier;
            update();
        }

        @Override
        public void update() {
            // Subscriptions and nested appliers from the previous run are dropped first, so only
            // what this run reads stays observed; a property read only on the previous run no
            // longer triggers updates.
            removeFromAllUpdateManagers();
            final UpdatablesSet updatables = new UpdatablesSet();
            container.clear();
            applier.apply(container, updatables);
            for (UpdatingType updatable : updatables) {
                updatable.getUpdateManager().addObserver(this);
            }
        }
    }
}
