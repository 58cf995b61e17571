/*
 * Builds InterfaceButtonProperties from a view object definition and a variable scope. TYPE holds
 * the type string for interface buttons.
 */
package cynelia.com.occasio.ui.presentation.menu_controls.interface_button

import cynelia.com.occasio.ui.ObjectConstructor
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.variables_scope.VariableScope

class InterfaceButtonConstructor : ObjectConstructor.Definition<InterfaceButtonProperties>
{
    override fun init(definition: ViewObjectDefinition, variableScope: VariableScope): InterfaceButtonProperties
    {
        return InterfaceButtonProperties(definition, variableScope)
    }

    companion object { const val TYPE = "interface_button" }
}
