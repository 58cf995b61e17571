/*
 * Holds the settings for a button and the properties of the single view shown inside it. It can be
 * built straight from a view definition, which takes the definition's first child as the content.
 * It can also be built through Builder, whose content is set by setViewConstructor and initialised
 * in the same variable scope. The base container asks getViewConstructor for the content and
 * initBaseContainer for the Button itself.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.button;

import cynelia.com.occasio.ui.ObjectConstructor.IDefined;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.base_container.BaseContainerProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class ButtonProperties extends BaseContainerProperties<Button>
{
    public static class Builder extends BaseContainerProperties.Builder<ButtonProperties, ButtonProperties.Builder>
    {
        private IDefined<? extends IOccasioCompatibleProperties<?>> contentviewconstructor;

        /**
         * Only stores the value, which is initialised later in init; returns the builder so calls
         * can be chained.
         */
        public ButtonProperties.Builder setViewConstructor(final IDefined<? extends IOccasioCompatibleProperties<?>> viewProperties)
        {
            this.contentviewconstructor = viewProperties;
            return this;
        }

        @Override
        public ButtonProperties init(final VariableScope variableScope)
        {
            return new ButtonProperties(this, variableScope);
        }

        @Override
        protected Builder returnThis()
        {
            return this;
        }
    }

    private final IOccasioCompatibleProperties<?> mContentViewConstructor;

    public ButtonProperties(final ViewObjectDefinition viewObjectDefinition, final VariableScope variableScope)
    {
        super(viewObjectDefinition, variableScope);

        // Child 0 of the definition must be view properties or this cast fails; any further
        // children are not read.
        mContentViewConstructor = (IOccasioCompatibleProperties<?>)viewObjectDefinition.getChildAt(variableScope, 0);
    }

    public ButtonProperties(final ButtonProperties.Builder builder, final VariableScope variableScope)
    {
        super(builder, variableScope);

        mContentViewConstructor = (IOccasioCompatibleProperties<?>)builder.contentviewconstructor.init(variableScope);
    }

    @Override
    public IOccasioCompatibleProperties<?> getViewConstructor(final IOccasioCompatible IOccasioCompatible)
    {
        return mContentViewConstructor;
    }

    @Override
    public Button initBaseContainer(final Parent parent)
    {
        return new Button(parent, this);
    }
}
