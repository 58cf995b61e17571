/*
 * Reads a switch's settings from its view definition. The optional initially_on value only seeds a
 * settable On property, which holds the live on state from then on; color is bound as an ordinary
 * property. All three are registered with the base properties, and initBaseView passes this object
 * to a new Switch.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.occasio_switch;

import cynelia.com.occasio.io.property.AnyProperty;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.property.SettableDynamicProperty;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

class SwitchProperties extends BaseViewProperties<Switch>
{
    final SettableDynamicProperty<Bool> mOn;
    final Property<Colour> mColour;

    public SwitchProperties(ViewObjectDefinition definition, VariableScope variableScope)
    {
        super(definition, variableScope);

        AnyProperty initialOn = new Property<>(Bool.CREATOR, definition.getProperties(), "initially_on", variableScope);
        // The initial value is read once, ignoring updates, so later changes to initially_on never
        // reset On.
        mOn = new SettableDynamicProperty<>("On", Bool.CREATOR, (Bool) initialOn.getOptionalValueIgnoringUpdates());
        mColour = new Property<>(Colour.CREATOR, definition.getProperties(), "color", variableScope);

        register(initialOn);
        register(mOn);
        register(mColour);
    }

    @Override
    public Switch initBaseView(Parent parent)
    {
        return new Switch(parent, this);
    }
}
