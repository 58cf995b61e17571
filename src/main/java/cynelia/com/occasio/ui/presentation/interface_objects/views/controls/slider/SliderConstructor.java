/*
 * Creates slider properties from a view definition and its parent variable scope, and exposes
 * "slider" as this constructor's type key.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.slider;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class SliderConstructor implements ObjectConstructor.Definition<SliderProperties> {
    public static final String TYPE = "slider";
    @Override public SliderProperties init(ViewObjectDefinition definition, VariableScope parentVariableScope) {
        return new SliderProperties(definition, parentVariableScope);
    }
}
