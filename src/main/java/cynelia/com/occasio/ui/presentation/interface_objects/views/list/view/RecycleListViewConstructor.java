/*
 * Maps the "table" type string to a builder that turns a view definition and variable scope into
 * RecycleListViewProperties; the RecycleListView itself is created later from those properties.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.view;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class RecycleListViewConstructor implements ObjectConstructor.Definition<RecycleListViewProperties> {
    // Occasio type string
    public static final String TYPE = "table";

    @Override
    public RecycleListViewProperties init(ViewObjectDefinition definition, VariableScope scope) {
        // Every call builds a new properties object; nothing is cached or shared.
        return new RecycleListViewProperties(definition, scope);
    }
}
