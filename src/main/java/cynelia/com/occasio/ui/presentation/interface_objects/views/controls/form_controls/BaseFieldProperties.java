/*
 * Shared properties of text input fields. Each one is read from the view definition's property map
 * under a fixed key and resolved in the supplied variable scope. BaseField binds them to its edit
 * text, and subclasses add their own properties on top.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.individual.font.Font;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

abstract public class BaseFieldProperties<O extends BaseField> extends BaseViewV2Properties<O>
{
    /**
     * Protected so that BaseField and subclass property classes can read these fields directly.
     */
    protected final Property<Bool> mFocusesImmediately;
    protected final Property<Colour> mPlaceholderColour;
    protected final Property<Number> mFontSize;
    protected final Property<Font> mFont;
    protected final Property<Colour> mTextColor;
    protected final Property<Bool> mBorderless;

    public BaseFieldProperties(ViewObjectDefinition viewObjectDefinition, VariableScope variableScope)
    {
        super(viewObjectDefinition, variableScope);

        // The keys are the names used in the definition: focuses_immediately, placeholder_color,
        // font_size, font, text_color and borderless. Each CREATOR passed alongside turns the raw
        // value into its typed form.
        mFocusesImmediately = new Property<>(Bool.CREATOR, viewObjectDefinition.getProperties(), "focuses_immediately", variableScope);
        mPlaceholderColour = new Property<>(Colour.CREATOR, viewObjectDefinition.getProperties(), "placeholder_color", variableScope);
        mFontSize = new Property<>(Number.CREATOR, viewObjectDefinition.getProperties(), "font_size", variableScope);
        mFont = new Property<>(Font.CREATOR, viewObjectDefinition.getProperties(), "font", variableScope);
        mTextColor = new Property<>(Colour.CREATOR, viewObjectDefinition.getProperties(), "text_color", variableScope);
        mBorderless = new Property<>(Bool.CREATOR, viewObjectDefinition.getProperties(), "borderless", variableScope);
    }
}
