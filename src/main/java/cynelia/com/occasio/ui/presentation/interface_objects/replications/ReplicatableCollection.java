/*
 * Flattens the visible objects of several replicatable objects into one positional list with a
 * view type for each entry. The constructor builds one ReplicatableObject per child properties
 * entry. The cache observer walks them in order and records, for each visible object, its owner,
 * the owner's index as view type, and the object's index inside the owner's visible list. Every
 * positional query reads the current cache, and the observer's change callback notifies this
 * collection's UpdateManager.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.replications;

import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.creation.ReplicatableObject;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.creation.ReplicatableObjectProperties;
import cynelia.com.occasio.update_notifications.CacheObserver;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.ArrayList;
import java.util.List;

public class ReplicatableCollection<P extends IObjectProperties<?>> implements UpdatingType {

  private static final String TAG = "ReplicatableCollection";

  private final UpdateManager mUpdateManager = new UpdateManager();

  private final CacheObserver<Cache<P>> mObjectObserver = new CacheObserver<Cache<P>>() {
    @Override
    protected void cacheChangedUpdate() {
      mUpdateManager.notifyUpdate();
    }

    @Override
    protected boolean cacheEquals(Cache<P> currentCache, Cache<P> newCache) {
      // This resolves to Cache's private equals(Cache) overload, because the argument is
      // statically a Cache, so the item lists are compared element by element.
      return currentCache.equals(newCache);
    }

    @Override
    protected Cache<P> updateCache(final IUpdatables updatables) {
      // The flat list is built in owner order, then visible order. For example, owner A with two
      // visible objects and owner B with one give positions 0 and 1 (type 0, indexes 0 and 1) and
      // position 2 (type 1, index 0).
      List<Cache.ItemHolder<P>> objects = new ArrayList<>();
      for (int i = 0; i < mReplicatableObjects.size(); i++) {
        ReplicatableObject<P> replicatable = mReplicatableObjects.get(i);
        List<P> visibleObjects = replicatable.getVisibleObjects();
        for (int j = 0; j < visibleObjects.size(); j++) {
          P object = visibleObjects.get(j);
          objects.add(new Cache.ItemHolder<>(object, replicatable, i, j));
        }
      }

      // Adds every replicatable object to updatables, marking them as the sources this cache is
      // built from.
      updatables.addAll(mReplicatableObjects);
      return new Cache<>(mReplicatableObjects, objects);
    }
  };
  /**
   * Owners are kept in child order, and each owner's list index is its view type. The list is
   * filled once in the constructor and read only when the observer runs, so its later declaration
   * does not matter.
   */
  private final List<ReplicatableObject<P>> mReplicatableObjects = new ArrayList<>();

  public ReplicatableCollection(VariableScope variableScope,
                                ReplicatableCollectionProperties<P> replicatablePs) {
    for (ReplicatableObjectProperties<P> replicatableP : replicatablePs.mReplicatableObjectProperties) {
      mReplicatableObjects.add(replicatableP.construct(variableScope));
    }
  }

  public int getItemViewType(int position) {
    return mObjectObserver.getCache().getItemViewType(position);
  }

  public int getNumberOfItems() {
    return mObjectObserver.getCache().getNumberOfItems();
  }

  @Override
  public UpdateManager getUpdateManager() {
    return mUpdateManager;
  }

  public void initViewHolderAtIndex(P object, int position) {
    mObjectObserver.getCache().initViewHolderAtIndex(object, position);
  }

  public ReplicatableObject<P> replicatableObject(int position) {
    return mObjectObserver.getCache().replicatableObject(position);
  }

  /**
   * The index of the item at a flat position within its own replicatable object's visible list.
   */
  public int indexInReplicatableObject(int position) {
    return mObjectObserver.getCache().indexInReplicatableObject(position);
  }

  public P viewAtIndex(int position) {
    return mObjectObserver.getCache().viewAtIndex(position);
  }

  /**
   * Takes a view type, not a position, and returns a fresh object from the owner at that index.
   */
  public P viewHolderForType(int viewType) {
    return mObjectObserver.getCache().viewHolderForType(viewType);
  }

  /**
   * An immutable snapshot of one flattening; positional lookups index straight into objects, so
   * positions must be below getNumberOfItems.
   */
  private static class Cache<P extends IObjectProperties<?>> {

    private final List<ReplicatableObject<P>> mReplicatableObjects;

    private final List<ItemHolder<P>> objects;

    private boolean equals(Cache<P> pCache) {
      return objects.equals(pCache.objects);
    }

    private int getItemViewType(int position) {
      return objects.get(position).viewType;
    }

    private int getNumberOfItems() {
      return objects.size();
    }

    private void initViewHolderAtIndex(P object, int position) {
      objects.get(position).initViewHolderAtIndex(object);
    }

    private ReplicatableObject<P> replicatableObject(int position) {
      return objects.get(position).replicatableObject;
    }

    private int indexInReplicatableObject(int position) {
      return objects.get(position).position;
    }

    private P viewAtIndex(int position) {
      return objects.get(position).item;
    }

    /**
     * The view type equals the owner's index in mReplicatableObjects, which is the same list this
     * snapshot was built from.
     */
    private P viewHolderForType(int viewType) {
      return mReplicatableObjects.get(viewType).viewHolderForType();
    }

    private Cache(List<ReplicatableObject<P>> replicatableObjects, List<ItemHolder<P>> objects) {
      this.mReplicatableObjects = replicatableObjects;
      this.objects = objects;
    }

    private static class ItemHolder<P extends IObjectProperties<?>> {

      private final P item;
      private final ReplicatableObject<P> replicatableObject;
      private final int viewType;
      private final int position;

      /**
       * Two holders match when they hold the same item instance from the same owner instance;
       * viewType and position are not compared.
       */
      @Override
      public boolean equals(Object oth) {
        if (oth instanceof ItemHolder) {
          //noinspection unchecked
          ItemHolder<P> itemHolder = (ItemHolder<P>) oth;
          return item == itemHolder.item && replicatableObject == itemHolder.replicatableObject;
        } else {
          return false;
        }
      }

      /**
       * Passes the owner the item's index inside that owner's visible list, not the flat position.
       */
      public void initViewHolderAtIndex(P object) {
        replicatableObject.initViewHolderAtIndex(object, position);
      }

      private ItemHolder(P item, ReplicatableObject<P> replicatableObject, int viewType, int position) {
        this.item = item;
        this.replicatableObject = replicatableObject;
        this.viewType = viewType;
        this.position = position;
      }
    }
  }
}
