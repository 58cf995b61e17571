/*
 * Factory that wraps a view definition and its variable scope in a new LabelProperties, paired
 * with the type string "label".
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.label;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class LabelConstructor implements ObjectConstructor.Definition<LabelProperties> {
    public static final String TYPE = "label";

    @Override
    public LabelProperties init(ViewObjectDefinition viewObjectDefinition, VariableScope variableScope) {
        // Each call returns a new properties object.
        return new LabelProperties(viewObjectDefinition, variableScope);
    }
}
