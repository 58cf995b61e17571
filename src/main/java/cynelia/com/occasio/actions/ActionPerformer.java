/*
 * Keeps the enabled property an action was created with, so callers pass only the parent, the
 * device type and the listener. perform adds that stored property, calls the subclass's
 * performInternal and returns the ActiveAction it produces.
 */
package cynelia.com.occasio.actions;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;

public abstract class ActionPerformer
{
    protected ActionPerformer(final Property<Bool> enabledProperty) {
        this.enabledProperty = enabledProperty;
    }

    public final ActiveAction perform(final Parent parent, final boolean isTablet, final ActionListener listener) {
        return performInternal(enabledProperty, parent, isTablet, listener);
    }

    protected abstract ActiveAction performInternal(final Property<Bool> enabledProperty, final Parent parent, final boolean isTablet, final ActionListener listener);


    private final Property<Bool> enabledProperty;
}
