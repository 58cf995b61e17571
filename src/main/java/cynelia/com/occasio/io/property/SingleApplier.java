/*
 * Pushes one property's value into an applier; PropertyApplierObserver applies it at construction
 * and again whenever a value read during the last evaluation updates.
 */
package cynelia.com.occasio.io.property;

import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.Observer;
import cynelia.com.occasio.update_notifications.UpdatablesSet;

/**
 * Applies the value of a single property in [apply]. PropertyApplierObserver applies it again
 * whenever the value updates.
 */
public interface SingleApplier<T> {
    void apply(T value);

    class PropertyApplierObserver<T> extends Observer {
        private final AnyProperty<T> property;
        private final SingleApplier<T> applier;

        protected PropertyApplierObserver(SingleApplier<T> applier, AnyProperty<T> property) {
            this.property = property;
            this.applier = applier;
            update();
        }

        @Override
        protected final void update() {
            // Old subscriptions are dropped before re-reading, so the observer follows only the
            // updatables of the current evaluation; a null value is passed to the applier as is.
            removeFromAllUpdateManagers();
            final UpdatablesSet updatables = new UpdatablesSet();
            applier.apply(property.getOptionalValue(updatables));
            for (UpdatingType updatable : updatables) {
                updatable.getUpdateManager().addObserver(this);
            }
        }

    }
}
