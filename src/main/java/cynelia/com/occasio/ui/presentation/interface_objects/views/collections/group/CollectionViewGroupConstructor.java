/*
 * Builds CollectionViewGroupProperties from a parsed view definition and its variable scope, under
 * the type string "collection_view_group".
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections.group;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class CollectionViewGroupConstructor implements ObjectConstructor.Definition<CollectionViewGroupProperties> {
    public static final String TYPE = "collection_view_group";

    @Override
    public CollectionViewGroupProperties init(ViewObjectDefinition definition, VariableScope variableScope) {
        // Each call constructs a fresh properties object from the definition.
        return new CollectionViewGroupProperties(definition, variableScope);
    }
}
