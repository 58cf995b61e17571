package cynelia.com.occasio.ui;

import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Builds properties of type P from the variable scope alone, with no separate view object
 * definition.
 */
public interface ObjectConstructor.IDefined<P extends IObjectProperties> {
    P init(VariableScope variableScope);
}
