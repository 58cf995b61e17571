/*
 * Builds the property set for a text field from a view definition and variable scope; those
 * properties later create the TextField view through initBaseView. TYPE is the text_field type
 * key.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.text_field;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class TextFieldConstructor implements ObjectConstructor.Definition<TextFieldProperties>
{
    public static final String TYPE = "text_field";

    @Override
    public TextFieldProperties init(ViewObjectDefinition definition, VariableScope variableScope)
    {
        return new TextFieldProperties(definition, variableScope);
    }
}
