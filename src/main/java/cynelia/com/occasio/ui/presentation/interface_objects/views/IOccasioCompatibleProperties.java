/*
 * Base class for the properties of views that are both an Android View and IOccasioCompatible. It
 * only forwards construction to IObjectProperties, from either an object definition or a builder,
 * each paired with a variable scope.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views;

import android.view.View;

import cynelia.com.occasio.ui.presentation.ObjectDefinition;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.variables_scope.VariableScope;

public abstract class IOccasioCompatibleProperties<V extends View & IOccasioCompatible<?>> extends IObjectProperties<V> {
    public IOccasioCompatibleProperties(ObjectDefinition<? extends IOccasioCompatibleProperties<?>> definition, VariableScope variableScope) {
        super(definition, variableScope);
    }

    protected IOccasioCompatibleProperties(Builder<? extends IOccasioCompatibleProperties<?>, ?> b, VariableScope variableScope) {
        super(b, variableScope);
    }

    public static abstract class Builder<P extends IOccasioCompatibleProperties, B extends IOccasioCompatibleProperties.Builder<P, B>> extends IObjectProperties.Builder {
        public Builder() {
            super();
        }

        /**
         * Narrowed so that each concrete builder's init returns its own properties type P, built
         * in the given variable scope.
         */
        @Override
        public abstract P init(VariableScope variableScope);
    }
}
