/*
 * Collects the settings of a segmented control: a runtime index starting at 0, fill and text
 * colours for the selected and unselected states, and a font and font size. The colours, font and
 * size are each read from the definition's properties under a fixed key through the given variable
 * scope. The child item properties come from the definition's children, and two fixed gray and
 * transparent colours sit alongside them. The init block registers the seven properties, and
 * initBaseView builds a SegmentedControl bound to this object.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control

import android.graphics.Color
import cynelia.com.occasio.io.property.Property
import cynelia.com.occasio.io.property.SettableDynamicProperty
import cynelia.com.occasio.io.types.data.individual.Colour
import cynelia.com.occasio.io.types.data.individual.Number
import cynelia.com.occasio.io.types.data.individual.font.Font
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control_item.SegmentedControlItemProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.variables_scope.VariableScope

class SegmentedControlProperties(definition : ViewObjectDefinition, variableScope : VariableScope?) : BaseViewV2Properties<SegmentedControl>(definition, variableScope) {

	/**
	 * Unlike the properties below, this one is not looked up in the definition; it is named
	 * "Index" and holds Number(0) until it is set.
	 */
	val mIndex : SettableDynamicProperty<Number> = SettableDynamicProperty("Index", Number.CREATOR, Number(0))

	val mSelectedColour : Property<Colour> = Property(Colour.CREATOR, definition.properties, "selected_color", variableScope)
	val mUnselectedColour : Property<Colour> = Property(Colour.CREATOR, definition.properties, "unselected_color", variableScope)
	val mSelectedTextColour : Property<Colour> = Property(Colour.CREATOR, definition.properties, "selected_text_color", variableScope)
	val mUnselectedTextColour : Property<Colour> = Property(Colour.CREATOR, definition.properties, "unselected_text_color", variableScope)

	val mTextFont : Property<Font> = Property(Font.CREATOR, definition.properties, "font", variableScope)
	val mTextSize : Property<Number> = Property(Number.CREATOR, definition.properties, "font_size", variableScope)


	/**
	 * Built once at construction with the same scope, and not registered with the other
	 * properties.
	 */
	val segmentedControlChildren : Collection<SegmentedControlItemProperties> = definition.getChildren(variableScope)


	val mDefaultSelectedColour : Colour = Colour(Color.GRAY)
	val mDefaultUnselectedColour : Colour = Colour(Color.TRANSPARENT)

	init {
		this.register(mIndex, mSelectedColour, mUnselectedColour, mSelectedTextColour, mUnselectedTextColour, mTextFont, mTextSize)
	}

	override fun initBaseView(parent : Parent): SegmentedControl {
		return SegmentedControl(parent, this)
	}
}
