/*
 * Registers the map_popover view type: init wraps a view definition and its variable scope in
 * MapPopoverProperties, which later creates the MapPopover view.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.popover;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class MapPopoverConstructor
        implements ObjectConstructor.Definition<MapPopoverProperties> {
    public static final String TYPE = "map_popover";

    @Override
    public MapPopoverProperties init(ViewObjectDefinition viewObjectDefinition, VariableScope variableScope) {
        return new MapPopoverProperties(viewObjectDefinition, variableScope);
    }
}
