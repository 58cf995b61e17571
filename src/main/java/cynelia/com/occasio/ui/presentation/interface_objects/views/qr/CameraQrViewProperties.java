/*
 * Properties object for the QR camera view: it keeps the definition and scope through its base
 * class and, when asked for a view, builds a CameraQrView bound to itself.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.qr;

import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

class CameraQrViewProperties extends BaseViewProperties<CameraQrView> {

    public CameraQrViewProperties(ViewObjectDefinition viewObjectDefinition, VariableScope variableScope) {
        super(viewObjectDefinition, variableScope);
    }

    @Override
    public CameraQrView initBaseView(Parent parent) {
        // Passing this lets the view read its properties and raise actions such as "scan_code"
        // through them.
        return new CameraQrView(parent, this);
    }

}
