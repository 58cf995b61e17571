/*
 * Builds a compound view in which a subclass supplies the container ViewGroup and the properties
 * of a single child placed inside it. initBaseView cannot be overridden and runs in a fixed order.
 * It creates the container, asks getViewConstructor for the child's properties, initializes the
 * child with the container as its parent, and adds the child. Builder subclasses produce the
 * concrete properties type through init.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.base_container;

import android.view.View;
import android.view.ViewGroup;

import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Allows construction of compound views, where the parent contains a child view. The base view is
 * defined with {@code <B>}
 */
public abstract class BaseContainerProperties<B extends ViewGroup & IOccasioCompatible<?>>
    extends BaseViewV2Properties<B>
{
    /**
     * All parsing of the definition is left to the base class.
     */
    public BaseContainerProperties(final ViewObjectDefinition definition,
                                   final VariableScope scope)
    {
        super(definition, scope);
    }

    public BaseContainerProperties(final Builder<? extends BaseContainerProperties<?>, ?> builder,
                                   final VariableScope scope)
    {
        super(builder, scope);
    }

    /**
     * The container must exist before the child, because it is passed as the child's parent. The
     * (Parent) cast requires the container to also implement Parent, or a ClassCastException is
     * thrown. The result is cast to View so it can be added.
     */
    @Override
    public final B initBaseView(final Parent parent) {
        B baseContainer = initBaseContainer(parent);

        final IOccasioCompatibleProperties<?> viewProperties = getViewConstructor(baseContainer);

        // A null from getViewConstructor leaves the container empty.
        if (viewProperties != null) {
            View child = (View) viewProperties.init((Parent) baseContainer, this);
            // The constructor may produce no view; only add one that exists.
            if (child != null) {
                baseContainer.addView(child);
            }
        }

        return baseContainer;
    }

    /**
     * Receives the newly built container and returns the properties of the child to place in it,
     * or null for no child.
     */
    public abstract IOccasioCompatibleProperties<?> getViewConstructor(final IOccasioCompatible<?> baseContainer);

    /**
     * Creates the empty container before any child is built.
     */
    public abstract B initBaseContainer(final Parent parent);

    public static abstract class Builder<P extends BaseContainerProperties<?>, B extends Builder<P, B>>
        extends BaseViewV2Properties.Builder
    {

        public Builder() {

        }

        @Override
        public abstract P init(VariableScope scope);
    }


}
