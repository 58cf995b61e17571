package cynelia.com.occasio.ui.presentation.interface_objects.replications.creation;

import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;

import java.util.List;

/**
 * One child definition inside a container: either a single object or one object per collection
 * item. Its update manager is notified when the visible objects change.
 */
public interface ReplicatableObject<P extends IObjectProperties> extends UpdatingType {

  List<P> getVisibleObjects();

  /**
   * Points a recycled object at the item of the given index within this replicatable object.
   */
  void initViewHolderAtIndex(P object, int position);

  /**
   * Builds an object that initViewHolderAtIndex can later point at any item.
   */
  P viewHolderForType();
}
