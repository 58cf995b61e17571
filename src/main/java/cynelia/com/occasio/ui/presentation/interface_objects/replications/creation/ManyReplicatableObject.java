/*
 * Produces one object per value of a collection expression and exposes the visible ones. Three
 * observers form a chain: the collection values feed the constructed objects, which feed the
 * visible subset. Each stage's change callback runs update on the next stage, and the last stage
 * notifies mUpdateManager. Each constructed object gets its own child variable scope, in which the
 * properties' variable name is bound to its item.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.replications.creation;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.schema.collections.Collection;
import cynelia.com.occasio.scream.schema.collections.EmptyCollection;
import cynelia.com.occasio.scream.schema.collections.StaticCollection;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.update_notifications.CacheObserver;
import cynelia.com.occasio.update_notifications.DefaultUpdatables;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.ArrayList;
import java.util.List;

public class ManyReplicatableObject<P extends IObjectProperties<?>>
    implements ReplicatableObject<P> {

  private static final String TAG = "ManyReplicatable";
  private final CacheObserver<List<? extends Type.Any>> mCollectionCacheObserver = new CacheObserver<List<? extends Type.Any>>() {
    @Override
    protected void cacheChangedUpdate() {
      mObjectsCacheObserver.update();
    }

    @Override
    protected boolean cacheEquals(List<? extends Type.Any> currentCache,
                                  List<? extends Type.Any> newCache) {
      return currentCache.equals(newCache);
    }

    @Override
    protected List<? extends Type.Any> updateCache(IUpdatables updatables) {
      // Evaluates the node with the given updatables, so the reads made while computing the values
      // are recorded for this stage.
      return getStaticCollection(updatables).getValues();
    }
  };
  private final CacheObserver<List<P>> mObjectsCacheObserver = new CacheObserver<List<P>>() {
    @Override
    protected void cacheChangedUpdate() {
      mVisibleObjectsCacheObserver.update();
    }

    @Override
    protected boolean cacheEquals(List<P> currentCache, List<P> newCache) {
      return currentCache.equals(newCache);
    }

    @Override
    protected List<P> updateCache(IUpdatables updatables) {
      List<P> array = new ArrayList<>();
      // Reads the first stage's cache rather than updatables, so the objects follow the collection
      // values in the same order and length.
      for (Type.Any item : mCollectionCacheObserver.getCache()) {
        // A fresh child scope per item keeps each object's binding of the variable separate.
        VariableScope variableScope = new VariableScope(mVariableScope);
        variableScope.setVariableValueForName(mProperties.mVariableName, item);
        array.add(mProperties.mObjectConstructor.init(variableScope));
      }
      return array;
    }
  };
  private final CacheObserver<List<P>> mVisibleObjectsCacheObserver = new CacheObserver<List<P>>() {
    @Override
    protected void cacheChangedUpdate() {
      mUpdateManager.notifyUpdate();
    }

    @Override
    protected boolean cacheEquals(List<P> currentCache, List<P> newCache) {
      return currentCache.equals(newCache);
    }

    @Override
    protected List<P> updateCache(IUpdatables updatables) {
      List<P> list = mObjectsCacheObserver.getCache();
      List<P> visibleProperties = new ArrayList<>();
      for (P property : list) {
        // Visibility reads go through this stage's updatables, making them inputs of the visible
        // subset only.
        if (Property.isTrue(property.getVisible(), updatables)) {
          visibleProperties.add(property);
        }
      }

      return visibleProperties;
    }
  };

  private final UpdateManager mUpdateManager = new UpdateManager();
  private final ManyReplicatableObjectProperties<P> mProperties;
  private final VariableScope mVariableScope;

  protected ManyReplicatableObject(VariableScope variableScope, ManyReplicatableObjectProperties<P> objectProperties) {
    mProperties = objectProperties;
    mVariableScope = variableScope;
  }

  public StaticCollection<?, ?> getStaticCollection() {
    return getStaticCollection(DefaultUpdatables.INSTANCE);
  }

  @Override
  public UpdateManager getUpdateManager() {
    return mUpdateManager;
  }

  @Override
  public List<P> getVisibleObjects() {
    return mVisibleObjectsCacheObserver.getCache();
  }

  @Override
  public void initViewHolderAtIndex(P object, int position) {
    // Maps a visible position back to the full list by identity search, then binds the matching
    // collection value. For example, objects [a, b, c] with b hidden give visible [a, c]; position
    // 1 is c, found at index 2, so item 2 is set. The search assumes the visible object came from
    // the current objects list.
    List<? extends Type.Any> items = mCollectionCacheObserver.getCache();
    P visibleObject = mVisibleObjectsCacheObserver.getCache().get(position);
    List<P> objects = mObjectsCacheObserver.getCache();
    int index = 0;
    while (objects.get(index) != visibleObject) {
      index++;
    }
    object.setVariable(mProperties.mVariableName, items.get(index));
  }

  @Override
  public P viewHolderForType() {
    // The holder's scope has no item bound; initViewHolderAtIndex sets the variable later.
    VariableScope variableScope = new VariableScope(mVariableScope);
    return mProperties.mObjectConstructor.init(variableScope);
  }

  private StaticCollection<?, ?> getStaticCollection(IUpdatables updatables) {
    // A missing node and a null evaluated value both yield an empty collection, so callers never
    // receive null.
    if (mProperties.mCollectionNode == null) {
      return new EmptyCollection<>();
    }
    Collection collection = (Collection) mProperties.mCollectionNode.value(mVariableScope,
        updatables);

    if (collection == null) {
      return new EmptyCollection<>();
    }
    return collection.staticValues(updatables);
  }
}
