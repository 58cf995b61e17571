/*
 * Holds a beacon listener's three bindable inputs, read from the definition's property map: a
 * beacon set collection, a signal strength number and a background-listening flag. It then creates
 * the BeaconListener object from them.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.beacon_listener;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.BeaconSet;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.scream.schema.collections.StaticDefinedCollection;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

final class BeaconListenerProperties extends IObjectProperties<BeaconListener> {

  final Property<StaticDefinedCollection<BeaconSet>> mBeacons;
  final Property<Number> mRssi;
  final Property<Bool> mListenInBackground;

  public BeaconListenerProperties(ViewObjectDefinition def, VariableScope variableScope) {
    super(def, variableScope);
    // Each property looks up its key in the definition's properties and resolves against the given
    // scope; register then hands all three to the base class together.
    mBeacons = new Property<>(StaticDefinedCollection.constructor(), def.getProperties(), "beacons",
        variableScope);
    mRssi = new Property<>(Number.CREATOR, def.getProperties(), "rssi", variableScope);
    mListenInBackground = new Property<>(Bool.CREATOR, def.getProperties(), "listen_in_background",
        variableScope);

    register(mBeacons, mRssi, mListenInBackground);
  }

  @Override
  public BeaconListener init(Parent parent, IObjectProperties oldProperties) {
    // A template parent id already set on the replaced properties is carried over, so a rebuilt
    // listener keeps it; a value of -1 on the old properties leaves this one unchanged.
    if (oldProperties != null && oldProperties.getTemplateParentId() != -1) {
      setTemplateParentId(oldProperties.getTemplateParentId());
    }
    return new BeaconListener(parent, this);
  }
}
