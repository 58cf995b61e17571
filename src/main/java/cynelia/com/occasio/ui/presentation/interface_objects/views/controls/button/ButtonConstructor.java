/*
 * Turns a view definition of kind "button" into ButtonProperties, resolved in the given variable
 * scope; no view exists until those properties create one.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.button;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class ButtonConstructor implements ObjectConstructor.Definition<ButtonProperties>
{
    public static final String TYPE = "button";

    @Override
    public ButtonProperties init(final ViewObjectDefinition viewObjectDefinition, final VariableScope variableScope)
    {
        return new ButtonProperties(viewObjectDefinition, variableScope);
    }
}
