/*
 * Builds CollectionViewCellProperties from a parsed view definition and the variable scope it is
 * resolved in, under the type string "collection_view_cell".
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections.cell;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class CollectionViewCellConstructor implements ObjectConstructor.Definition<CollectionViewCellProperties> {
    public static final String TYPE = "collection_view_cell";

    @Override
    public CollectionViewCellProperties init(ViewObjectDefinition definition, VariableScope variableScope) {
          // Each call creates a new properties object; nothing is cached or shared between calls.
          return new CollectionViewCellProperties(definition, variableScope);
    }
}
