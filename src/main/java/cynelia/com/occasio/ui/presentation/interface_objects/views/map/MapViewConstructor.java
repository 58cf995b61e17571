/*
 * Maps the "map" type string to a builder that creates MapViewProperties from a view definition
 * and variable scope.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class MapViewConstructor implements ObjectConstructor.Definition<MapViewProperties> {
    // Occasio type string
    public static final String TYPE = "map";

    @Override
    public MapViewProperties init(ViewObjectDefinition definition, VariableScope scope) {
        // A new properties object is created on every call.
        return new MapViewProperties(definition, scope);
    }
}
