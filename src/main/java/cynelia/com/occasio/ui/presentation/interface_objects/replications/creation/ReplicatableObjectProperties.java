/*
 * A common factory shape for replication settings: each implementation turns a variable scope into
 * a live replicatable object.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.replications.creation;

import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.variables_scope.VariableScope;

public interface ReplicatableObjectProperties<P extends IObjectProperties> {

  ReplicatableObject<P> construct(VariableScope variableScope);
}
