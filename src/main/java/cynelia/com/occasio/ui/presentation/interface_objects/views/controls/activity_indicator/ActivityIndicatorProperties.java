/*
 * Holds an activity indicator's size and colour on top of the base view properties, and creates
 * the ActivityIndicator view from them. There are two ways to build it. From a parsed view
 * definition, each property is read by key from the definition's property map and resolved against
 * the variable scope. From a Builder, the builder's PropertyDefinitions seed the properties
 * directly. initBaseView passes this object to the new view, so the view reads its settings from
 * these fields.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.activity_indicator;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.PropertyDefinition;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.ui.IndicatorSize;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class ActivityIndicatorProperties extends BaseViewV2Properties<ActivityIndicator> {

    /**
     * Keys used to look up the size and colour in the definition's property map.
     */
    private static final String PROPERTY_NAME_SIZE = "size";
    private static final String PROPERTY_NAME_COLOR = "color";
    /**
     * Package-private so the ActivityIndicator view in the same package can read them directly.
     */
    final Property<IndicatorSize> mIndicatorSize;
    final Property<Colour> mColour;

    public ActivityIndicatorProperties(final ViewObjectDefinition definition,
                                       final VariableScope variableScope)
    {
        super(definition, variableScope);
        mIndicatorSize = new Property<>(
            IndicatorSize.CREATOR,
            definition.getProperties(),
            PROPERTY_NAME_SIZE,
            variableScope
        );
        mColour = new Property<>(
            Colour.CREATOR,
            definition.getProperties(),
            PROPERTY_NAME_COLOR,
            variableScope
        );
    }

    @Override
    public ActivityIndicator initBaseView(Parent parent) {
        return new ActivityIndicator(parent, this);
    }


    /**
     * The base class takes the builder's common settings first, then each property is wrapped from
     * the builder's matching definition with the same scope.
     */
    public ActivityIndicatorProperties(final Builder builder,
                                       final VariableScope scope)
    {
        super(builder, scope);
        mIndicatorSize = new Property<>(builder.mIndicatorSize, scope);
        mColour = new Property<>(builder.mColour, scope);
    }

    public static class Builder
        extends BaseViewV2Properties.Builder<ActivityIndicatorProperties, Builder> {
        private final PropertyDefinition<Colour> mColour;
        private final PropertyDefinition<IndicatorSize> mIndicatorSize;

        public Builder() {
            // Both definitions start with a null value; only a key string is set here.
            mColour = new PropertyDefinition<>(null, PROPERTY_NAME_SIZE);
            mIndicatorSize = new PropertyDefinition<>(null, PROPERTY_NAME_COLOR);
        }

        @Override
        public ActivityIndicatorProperties init(VariableScope scope) {
            return new ActivityIndicatorProperties(this, scope);
        }

        @Override
        protected Builder returnThis() {
            return this;
        }
    }
}
