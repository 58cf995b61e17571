/*
 * Factory that turns a view definition and its variable scope into ImageVProperties; the ImageV
 * view itself is built later from those properties.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.imagev;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class ImageVConstructor implements ObjectConstructor.Definition<ImageVProperties> {
    public static final String TYPE = "image";

    @Override
    public ImageVProperties init(ViewObjectDefinition viewObjectDefinition, VariableScope variableScope) {
        // Each call builds a fresh properties object, and nothing is cached.
        return new ImageVProperties(viewObjectDefinition, variableScope);
    }
}
