/*
 * Builds the "table_group" object by creating its properties from a view definition and a variable
 * scope.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.group;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class RecycleListGroupConstructor implements ObjectConstructor.Definition<RecycleListGroupProperties> {

	public static final String TYPE = "table_group";

	@Override
	public RecycleListGroupProperties init(ViewObjectDefinition definition, VariableScope variableScope) {
		return new RecycleListGroupProperties(definition, variableScope);
	}

}
