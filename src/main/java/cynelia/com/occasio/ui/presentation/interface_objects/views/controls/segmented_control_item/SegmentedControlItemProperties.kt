/*
 * Holds one segment's title, icon and accessibility label, each read from the definition's
 * properties and registered at construction. Its init builds the SegmentedControlItem view for a
 * parent, first carrying over a template parent id from any previous properties object.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control_item

import cynelia.com.occasio.io.property.Property
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.variables_scope.VariableScope

class SegmentedControlItemProperties(definition : ViewObjectDefinition, variable_scope : VariableScope?) : IObjectProperties<SegmentedControlItem>(definition, variable_scope) {



	val mTitle : Property<Text> = Property(Text.CREATOR, definition.properties, "title", variable_scope)
	val mIcon : Property<ImageDataType<*, *>> = Property(ImageDataType.CREATOR, definition.properties, "icon", variable_scope)

	val mAccessibilityLabel : Property<Text> = Property(Text.CREATOR, definition.properties, "accessibility_label", variable_scope)

	init {
		this.register(mTitle, mIcon, mAccessibilityLabel)
	}

	override fun init(parent: Parent, old_properties: IObjectProperties<*>?): SegmentedControlItem {
		// Only a previous id other than -1 is copied, so a null old object or an id of -1 leaves
		// this object's own value untouched.
		if(old_properties != null && old_properties.templateParentId != -1) {
			setTemplateParentId(old_properties.templateParentId)
		}
		return SegmentedControlItem(parent, this)
	}
}
