/*
 * Stands for an action still in progress that a listener may be waiting on. It builds an applier,
 * kept in a Holder, that checks the enabled property each time it is applied. It calls fire when
 * that property no longer reads true and the subclass's canFire allows it. notifyListener lets
 * subclasses report completion to the optional listener.
 */
package cynelia.com.occasio.actions;

import cynelia.com.occasio.actions.segue.SegueConnections;
import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.update_notifications.IUpdatables;

public abstract class ActiveAction
{
    public ActiveAction(final Property<Bool> enabledProperty, final ActionListener listener) {
        this.listener = listener;
        this.applierHolder = new AbstractApplier.Holder(new AbstractApplier(){
            @Override
            public void apply(final ApplierContainer context, final IUpdatables updatables) {
                final boolean isDisabled = !Property.isTrue(enabledProperty, updatables);

                // Both conditions must hold: a disabled property alone does not fire the action
                // while canFire returns false.
                if ( isDisabled && canFire() ) {
                    fire();
                }
            }
        });
    }

    protected abstract boolean canFire();
    public abstract void fire();

    protected void notifyListener(final Parent parent, final SegueConnections connections) {
        if (listener != null) {
            listener.notifyListener(parent, connections);
        }
    }


    private final ActionListener listener;
    private final AbstractApplier.Holder applierHolder;
}
