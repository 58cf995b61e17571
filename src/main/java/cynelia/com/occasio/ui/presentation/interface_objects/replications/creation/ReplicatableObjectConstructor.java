package cynelia.com.occasio.ui.presentation.interface_objects.replications.creation;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;

/**
 * Picks the replicatable properties for a child: repeated per collection item when the child has a
 * "replicable" definition, built once otherwise.
 */
public final class ReplicatableObjectConstructor {

  private ReplicatableObjectConstructor() {
  }

  public static <P extends IObjectProperties<?>> ReplicatableObjectProperties<P> init(
      ObjectConstructor.IReplicatable<P> child) {
    if (child.getReplication() != null) {
      return new ManyReplicatableObjectProperties<>(child);
    }
    return new OneReplicatableObjectProperties<>(child);
  }
}
