/*
 * Declares an interface button's settings. Each one is a Property read from the definition's
 * properties under its own key and resolved in the given scope, and all five are registered with
 * the base class. init then builds the InterfaceButton that reads these values. Before that, it
 * copies a template parent id from the supplied properties when one is set.
 */
package cynelia.com.occasio.ui.presentation.menu_controls.interface_button

import cynelia.com.occasio.io.property.Property
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.presentation.menu_controls.InterfaceControlProperties
import cynelia.com.occasio.ui.presentation.menu_controls.properties.DisplayMode
import cynelia.com.occasio.ui.presentation.menu_controls.properties.SystemClass
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.variables_scope.VariableScope

class InterfaceButtonProperties(definition: ViewObjectDefinition, scope: VariableScope)
    : InterfaceControlProperties<InterfaceButton>(definition, scope)
{
    val mSystemClass = Property(SystemClass.CREATOR, definition.properties, "class", scope)
    val mTitle = Property(Text.CREATOR, definition.properties, "title", scope)
    val mIcon: Property<ImageDataType<*, *>> = Property(ImageDataType.CREATOR, definition.properties, "icon", scope)
    private val mDisplayMode = Property(DisplayMode.CREATOR, definition.properties, "display_mode", scope)
    val mAccessibilityLabel = Property(Text.CREATOR, definition.properties, "accessibility_label", scope)

    init
    {
        register(mSystemClass, mTitle, mIcon, mDisplayMode, mAccessibilityLabel)
    }

    override fun init(parent: Parent, properties: IObjectProperties<*>?): InterfaceButton {
        // A templateParentId of -1 is skipped, so this object's id is replaced only when
        // properties is non-null and carries another value.
        if (properties != null && properties.templateParentId != -1) {
            setTemplateParentId(properties.templateParentId)
        }

        return InterfaceButton(parent, this)
    }
}
