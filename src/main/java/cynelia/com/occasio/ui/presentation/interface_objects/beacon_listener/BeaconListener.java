package cynelia.com.occasio.ui.presentation.interface_objects.beacon_listener;

import android.content.Intent;

import cynelia.com.occasio.io.types.data.individual.BeaconSet;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.region.beacon.manager.Beacon;
import cynelia.com.occasio.region.beacon.manager.BeaconManager;
import cynelia.com.occasio.scream.schema.collections.StaticDefinedCollection;
import cynelia.com.occasio.ui.DelegateActivity;
import cynelia.com.occasio.ui.LifecycleDispatcher;
import cynelia.com.occasio.ui.presentation.interface_objects.Object;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.update_notifications.IUpdatables;

import java.util.HashSet;
import java.util.Set;

/**
 * The "beacon_listener" object: asks the beacon manager to range the beacons of its "beacons"
 * property, ignoring sightings weaker than "rssi". Unless "listen_in_background" is true it stops
 * listening while the app is in the background. Sightings themselves are reported to the backend by
 * the manager's own ping listener.
 */
public class BeaconListener extends Object<BeaconListenerProperties> implements BeaconManager.BeaconListener {

  /**
   * Held here because the lifecycle dispatcher keeps it weakly.
   */
  private final LifecycleDispatcher.ActivityListener lifecycleListener = new LifecycleDispatcher.ActivityListener() {
    @Override
    public void onCreate(DelegateActivity activity) {
    }

    @Override
    public void onStart(DelegateActivity activity) {
      startListening();
    }

    @Override
    public void onResume(DelegateActivity activity) {
    }

    @Override
    public void onPause(DelegateActivity activity) {
    }

    @Override
    public void onStop(DelegateActivity activity) {
      Bool listenInBackground = getProperties().mListenInBackground.getOptionalValueIgnoringUpdates();
      if (listenInBackground == null || !listenInBackground.getValue()) {
        BeaconManager.getInstance().removeListener(BeaconListener.this);
      }
    }

    @Override
    public void onDestroy(DelegateActivity activity) {
    }

    @Override
    public void onRequestPermissionsResult() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
  };

  public BeaconListener(Parent parent, BeaconListenerProperties properties) {
    super(parent, properties);
    startListening();
    LifecycleDispatcher.getInstance().addWeakListener(lifecycleListener);
  }

  private void startListening() {
    // Removed first so that a restart never registers this listener twice.
    BeaconManager.getInstance().removeListener(this);
    Number rssi = getProperties().mRssi.getOptionalValueIgnoringUpdates();
    BeaconManager.getInstance().addListener(this, rssi != null ? rssi.intValue() : Integer.MIN_VALUE);
  }

  @Override
  public void beaconDidAppear(Beacon beacon) {
  }

  @Override
  public void beaconDidDisappear(Beacon beacon, long firstSeenMillis, long lastSeenMillis, int maxRssi) {
  }

  /**
   * One filter per beacon set of the "beacons" property.
   */
  @Override
  public Set<BeaconFilter> getBeaconFilters(IUpdatables updatables) {
    Set<BeaconFilter> filters = new HashSet<>();
    StaticDefinedCollection<BeaconSet> beacons = getProperties().mBeacons.getOptionalValue(updatables);
    if (beacons != null) {
      filters.addAll(beacons.getValues());
    }
    return filters;
  }
}
