/*
 * Base for actions that finish at once. performInternal runs the subclass's runAction, reports
 * completion to the listener with null segue connections and returns no ActiveAction, so Action2
 * keeps nothing pending.
 */
package cynelia.com.occasio.actions;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;

public abstract class VoidActionPerformer extends ActionPerformer
{
    protected VoidActionPerformer(final Property<Bool> enabledProperty) {
        super(enabledProperty);
    }

    @Override
    protected final ActiveAction performInternal(final Property<Bool> enabledProperty, final Parent parent, final boolean isTablet, final ActionListener listener) {
        runAction(enabledProperty, parent, isTablet, listener);

        // The listener is notified after runAction returns, even when runAction did nothing.
        if (listener != null) {
            listener.notifyListener(parent, null);
        }

        return null;
    }

    protected abstract void runAction(final Property<Bool> enabledProperty, final Parent parent, final boolean isTablet, final ActionListener listener);
}
