/*
 * Builds the property set for a switch from a view object definition and its variable scope; those
 * properties later create the Switch view. TYPE is the switch type key.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.occasio_switch;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class SwitchConstructor implements ObjectConstructor.Definition<SwitchProperties>
{
    public static final String TYPE = "switch";

    @Override
    public SwitchProperties init(ViewObjectDefinition definition, VariableScope variableScope)
    {
        return new SwitchProperties(definition, variableScope);
    }
}
