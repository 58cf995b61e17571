package cynelia.com.occasio.ui;

import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Builds properties of type P from a view object definition, resolved within the given variable
 * scope.
 */
public interface ObjectConstructor.Definition<P extends IObjectProperties> {
    P init(ViewObjectDefinition viewObjectDefinition, VariableScope variableScope);
}
