/*
 * Caches a value computed by a subclass and keeps it current. The first getCache call, and every
 * update call, runs updateCache with a fresh set that the subclass fills with the updatables it
 * read. This observer then registers with those updatables' update managers, after first calling
 * the inherited removeFromAllUpdateManagers. On update, cacheChangedUpdate fires only when the new
 * value differs from the held one under cacheEquals, with null handled separately.
 */
package cynelia.com.occasio.update_notifications;

import cynelia.com.occasio.scream.nodes.UpdatingType;

public abstract class CacheObserver<Cache> extends Observer {
    /**
     * Stays null until a value has been computed, so a computed null still counts as cached.
     */
    private CacheHolder<Cache> cacheHolder;

    private void listenToUpdatables(IUpdatables updatables) {
        removeFromAllUpdateManagers();
        for (final UpdatingType u : updatables) {
            u.getUpdateManager().addObserver(this);
        }
    }

    private boolean nullableCacheEquals(Cache c1, Cache c2) {
        return (c1 == null && c2 == null) || (c1 != null && c2 != null && cacheEquals(c1, c2));
    }

    public final Cache getCache() {
        if (cacheHolder == null) {
            UpdatablesSet updatables = new UpdatablesSet();
            Cache result = updateCache(updatables);
            cacheHolder = new CacheHolder<Cache>(result);
            listenToUpdatables(updatables);
        }
        return cacheHolder.value;
    }

    private static class CacheHolder<Cache> {
        private final Cache value;
        private CacheHolder(Cache value) {
            this.value = value;
        }
    }
    @Override
    public final void update() {
        UpdatablesSet updatables = new UpdatablesSet();
        Cache newCache = updateCache(updatables);
        listenToUpdatables(updatables);
        // When update runs before any getCache, the old value is taken as null: a null result
        // leaves the holder empty and sends nothing, while a non-null result is stored and
        // announced.
        if (!nullableCacheEquals(cacheHolder != null ? cacheHolder.value : null, newCache)) {
            cacheHolder = new CacheHolder<Cache>(newCache);
            cacheChangedUpdate();
        }
    }

    protected abstract void cacheChangedUpdate();
    protected abstract Cache updateCache(IUpdatables updatables);
    protected abstract boolean cacheEquals(Cache cache1, Cache cache2);
}
