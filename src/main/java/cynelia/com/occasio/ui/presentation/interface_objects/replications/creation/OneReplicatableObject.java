/*
 * Wraps a single object, built once from the constructor at construction time, and exposes it as a
 * visible list of one or zero elements depending on its visibility property. A Boolean cache
 * observer tracks visibility and notifies mUpdateManager from its change callback.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.replications.creation;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.update_notifications.CacheObserver;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.Collections;
import java.util.List;

public class OneReplicatableObject<P extends IObjectProperties> implements ReplicatableObject<P> {

  private static final String TAG = "OneReplicatable";
  private final UpdateManager mUpdateManager = new UpdateManager();
  private final P object;
  private final CacheObserver<Boolean> mVisibleObjectsCacheObserver = new CacheObserver<Boolean>() {
    @Override
    protected void cacheChangedUpdate() {
      mUpdateManager.notifyUpdate();
    }

    @Override
    protected Boolean updateCache(IUpdatables updatables) {
      // A null object counts as not visible, so getVisibleObjects then returns an empty list.
      return object != null && Property.isTrue(object.getVisible(), updatables);
    }

    @Override
    protected boolean cacheEquals(Boolean currentCache, Boolean newCache) {
      // Identity comparison works here because autoboxing yields the shared Boolean.TRUE and
      // Boolean.FALSE instances.
      return currentCache == newCache;
    }
  };

  public OneReplicatableObject(VariableScope variableScope, OneReplicatableObjectProperties<P> objectProperties) {
    object = objectProperties.constructor.init(variableScope);
  }

  @Override
  public UpdateManager getUpdateManager() {
    return mUpdateManager;
  }

  @Override
  public List<P> getVisibleObjects() {
    if (mVisibleObjectsCacheObserver.getCache()) {
      return Collections.singletonList(object);
    } else {
      return Collections.emptyList();
    }
  }

  @Override
  public void initViewHolderAtIndex(P object, int position) {
    // Nothing needs to be done
  }

  /**
   * Every call returns the same single instance, which is why binding per position has nothing to
   * do.
   */
  @Override
  public P viewHolderForType() {
    return object;
  }
}
