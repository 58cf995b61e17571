/*
 * Factory entry that builds CameraQrViewProperties from a view definition and variable scope,
 * registered under the type string "camera_view".
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.qr;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class CameraQrViewConstructor implements ObjectConstructor.Definition<CameraQrViewProperties> {
    /**
     * Type key that view definitions use to select this constructor.
     */
    public static final String TYPE = "camera_view";

    @Override
    public CameraQrViewProperties init(ViewObjectDefinition viewObjectDefinition, VariableScope variableScope) {
        return new CameraQrViewProperties(viewObjectDefinition, variableScope);
    }

}
