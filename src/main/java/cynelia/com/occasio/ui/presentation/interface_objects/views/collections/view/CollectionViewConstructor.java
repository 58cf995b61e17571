/*
 * Builds CollectionViewProperties from a parsed view definition and its variable scope, under the
 * type string "collection_view".
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections.view;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class CollectionViewConstructor implements ObjectConstructor.Definition<CollectionViewProperties>  {
    public final static String TYPE = "collection_view";

    @Override
    public CollectionViewProperties init(ViewObjectDefinition definition, VariableScope variableScope) {
            // Each call returns a new properties object, which CollectionView later renders.
            return new CollectionViewProperties(definition, variableScope);
    }
}
