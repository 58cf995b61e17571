/*
 * Creates DirectionalLayoutProperties from a view definition; the properties use horizontal
 * orientation only when the definition's class name equals TYPE_HORIZONTAL.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.direction_layout;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class DirectionalLayoutConstructor implements ObjectConstructor.Definition<DirectionalLayoutProperties> {

    @Override
    public DirectionalLayoutProperties init(ViewObjectDefinition data, VariableScope parent) {
        return new DirectionalLayoutProperties(data, parent);
    }

    /**
     * Any other class name, including TYPE_VERTICAL, produces a vertical layout.
     */
    public static final String TYPE_HORIZONTAL = "horizontal_layout_view";

    public static final String TYPE_VERTICAL = "vertical_layout_view";

}
