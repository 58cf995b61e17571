/*
 * Builds a payment control's properties from a view definition and variable scope, and exposes
 * "payment_control" as the type key under which those properties also register themselves in that
 * scope.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.payment_control;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class PaymentControlConstructor implements ObjectConstructor.Definition<PaymentControlProperties> {
    public static final String TYPE = "payment_control";
    @Override public PaymentControlProperties init(ViewObjectDefinition definition, VariableScope variableScope) {
        return new PaymentControlProperties(definition, variableScope);
    }
}
