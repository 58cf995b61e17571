/*
 * Holds the constructor for a single, non-repeated object; each construct call creates a
 * OneReplicatableObject that builds its object once in the given scope.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.replications.creation;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.variables_scope.VariableScope;

public class OneReplicatableObjectProperties<P extends IObjectProperties>
    implements ReplicatableObjectProperties<P> {

  final ObjectConstructor.IDefined<P> constructor;

  public OneReplicatableObjectProperties(ObjectConstructor.IDefined<P> constructor) {
    this.constructor = constructor;
  }

  @Override
  public ReplicatableObject<P> construct(VariableScope variableScope) {
    return new OneReplicatableObject<>(variableScope, this);
  }
}
