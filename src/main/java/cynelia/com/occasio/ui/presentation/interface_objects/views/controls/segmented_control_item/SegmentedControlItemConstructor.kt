/*
 * Factory for segmented control items: the TYPE key names the definition type it handles, and init
 * turns each such definition and its variable scope into a new SegmentedControlItemProperties.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control_item

import cynelia.com.occasio.ui.ObjectConstructor
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.variables_scope.VariableScope

class SegmentedControlItemConstructor : ObjectConstructor.Definition<SegmentedControlItemProperties> {

	companion object {
		const val TYPE = "segmented_control_item"
	}

	override fun init(definition : ViewObjectDefinition, variableScope : VariableScope): SegmentedControlItemProperties {
		return SegmentedControlItemProperties(definition, variableScope)
	}
}
