/*
 * Turns a view definition of kind "date_field" into DateFieldProperties in the given variable
 * scope; initBaseView later creates the DateField view from those properties.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.date_field;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class DateFieldConstructor implements ObjectConstructor.Definition<DateFieldProperties>
{
    public static final String TYPE = "date_field";

    @Override
    public DateFieldProperties init(final ViewObjectDefinition viewObjectDefinition, final VariableScope variableScope)
    {
        return new DateFieldProperties(viewObjectDefinition, variableScope);
    }
}
