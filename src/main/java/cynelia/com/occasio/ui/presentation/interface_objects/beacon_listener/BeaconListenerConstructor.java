/*
 * Registers the "beacon_listener" type key and, for each view definition of that type, builds its
 * BeaconListenerProperties from the definition and the variable scope it is evaluated in.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.beacon_listener;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class BeaconListenerConstructor implements ObjectConstructor.Definition<BeaconListenerProperties> {

  public static final String TYPE = "beacon_listener";

  @Override
  public BeaconListenerProperties init(ViewObjectDefinition def, VariableScope variableScope) {
    return new BeaconListenerProperties(def, variableScope);
  }
}
