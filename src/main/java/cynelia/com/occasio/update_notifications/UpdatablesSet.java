/*
 * Hash-based IUpdatables that CacheObserver passes to updateCache to collect dependencies.
 */
package cynelia.com.occasio.update_notifications;

import cynelia.com.occasio.scream.nodes.UpdatingType;

import java.util.HashSet;

public class UpdatablesSet extends HashSet<UpdatingType> implements IUpdatables {}
