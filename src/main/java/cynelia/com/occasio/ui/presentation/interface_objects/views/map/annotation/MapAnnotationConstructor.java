/*
 * Supplies the factory that turns a view object definition and its variable scope into
 * MapAnnotationProperties.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.annotation;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class MapAnnotationConstructor implements ObjectConstructor.Definition<MapAnnotationProperties> {
    public static final String TYPE = "map_annotation";
    @Override
    public MapAnnotationProperties init(ViewObjectDefinition definition, VariableScope variableScope) {
        return new MapAnnotationProperties(definition, variableScope);
    }
}
