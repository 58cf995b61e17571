/*
 * Creates BarcodeProperties from a view definition and variable scope for the ObjectConstructor
 * framework, with TYPE as the public barcode identifier.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.barcode;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class BarcodeConstructor implements ObjectConstructor.Definition<BarcodeProperties> {

   public static final String TYPE = "barcode";

   @Override
   public BarcodeProperties init(final ViewObjectDefinition definition,
                                 VariableScope variableScope)
   {
      // Each call returns a new properties object.
      return new BarcodeProperties(definition, variableScope);
   }
}
