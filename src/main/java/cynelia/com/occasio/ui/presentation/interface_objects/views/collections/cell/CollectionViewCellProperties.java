/*
 * Holds the properties of one collection cell, which wraps the properties of a single child object
 * and creates a CollectionViewCell from them. The properties come from one of two sources. One is
 * a view definition, where the child is that definition's first child. The other is a Builder,
 * whose child definition is initialised in the given scope.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections.cell;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.ViewProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class CollectionViewCellProperties extends ViewProperties<CollectionViewCell> {
    final IOccasioCompatibleProperties<?> child;

    @Override
    public CollectionViewCell initView(Parent parent) {
        return new CollectionViewCell(parent, this);
    }

    public CollectionViewCellProperties(ViewObjectDefinition definition, VariableScope variableScope) {
        super(definition, variableScope);
        // Only index 0 is read, so further children are ignored. The cast fails at runtime if the
        // first child is of a type other than IOccasioCompatibleProperties.
        this.child = (IOccasioCompatibleProperties<?>) definition.getChildAt(variableScope, 0);
    }

    @SuppressWarnings("WeakerAccess")
    public CollectionViewCellProperties(CollectionViewCellProperties.Builder builder, VariableScope variableScope) {
        super(builder, variableScope);
        // setChild must be called before init. With the Builder's default null child, this
        // dereference throws a NullPointerException.
        child = builder.child.init(variableScope);
    }

    @SuppressWarnings("WeakerAccess")
    public static class Builder extends ViewProperties.Builder<CollectionViewCellProperties, Builder> {
        private ObjectConstructor.IDefined<? extends IOccasioCompatibleProperties<?>> child = null;

        public Builder setChild(ObjectConstructor.IDefined<? extends IOccasioCompatibleProperties<?>> child) {
            this.child = child;
            return this;
        }

        @Override
        public CollectionViewCellProperties init(VariableScope scope) {
            return new CollectionViewCellProperties(this, scope);
        }

        @Override
        protected Builder returnThis() {
            return this;
        }
    }
}
