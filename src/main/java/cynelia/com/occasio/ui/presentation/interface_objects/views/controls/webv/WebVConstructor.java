/*
 * Produces the WebVProperties for a view definition of type "web". WebVProperties.initBaseView
 * then creates the WebV from them.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.webv;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class WebVConstructor implements ObjectConstructor.Definition<WebVProperties> {
    public static final String TYPE = "web";
    @Override
    public WebVProperties init(ViewObjectDefinition definition, VariableScope variableScope) {
        return new WebVProperties(definition, variableScope);
    }
}
