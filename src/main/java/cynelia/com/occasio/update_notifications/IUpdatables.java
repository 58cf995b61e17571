/*
 * Set of updating nodes that a computation read, used to choose subscriptions.
 */
package cynelia.com.occasio.update_notifications;

import cynelia.com.occasio.scream.nodes.UpdatingType;

import java.util.Set;

public interface IUpdatables extends Set<UpdatingType> {}
