/*
 * Builds the SegmentedControlProperties for a view definition within its variable scope by passing
 * both straight to the properties constructor. TYPE holds this control's type name string.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control

import cynelia.com.occasio.ui.ObjectConstructor
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.variables_scope.VariableScope

class SegmentedControlConstructor:
    ObjectConstructor.Definition<SegmentedControlProperties> {
    override fun init(definition: ViewObjectDefinition,
                      variableScope: VariableScope
    ): SegmentedControlProperties {
        return SegmentedControlProperties(definition, variableScope)
    }

    companion object {
        const val TYPE = "segmented_control"
    }
}
