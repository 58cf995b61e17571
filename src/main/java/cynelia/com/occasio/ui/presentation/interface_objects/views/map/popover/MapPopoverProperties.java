/*
 * Holds the configurable properties of a map popover and creates the popover view from them.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.popover;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class MapPopoverProperties extends BaseViewProperties<MapPopover> {

    /**
     * Bound to the definition's title property, read through Text.CREATOR and evaluated in the
     * given variable scope.
     */
    public final Property<Text> mText;

    public MapPopoverProperties(ViewObjectDefinition viewObjectDefinition, VariableScope variableScope) {
        super(viewObjectDefinition, variableScope);

        this.mText = new Property<>(
                Text.CREATOR, viewObjectDefinition.getProperties(), "title",
                variableScope);
    }

    @Override
    public MapPopover initBaseView(Parent parent) {
        return new MapPopover(parent, this);
    }
}
