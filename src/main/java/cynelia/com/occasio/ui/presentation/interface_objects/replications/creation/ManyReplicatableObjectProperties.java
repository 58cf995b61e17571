/*
 * Carries what ManyReplicatableObject needs: the constructed collection node, the name each item
 * is bound to, and the constructor for per-item objects. Construct creates one such object per
 * scope, and all of them share these fields.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.replications.creation;

import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class ManyReplicatableObjectProperties<P extends IObjectProperties<?>>
    implements ReplicatableObjectProperties<P> {

  final Node mCollectionNode;
  final String mVariableName;
  final ObjectConstructor.IDefined<P> mObjectConstructor;

  public ManyReplicatableObjectProperties(ObjectConstructor.IReplicatable<P> objectConstructor) {
    ReplicatableDefinition def = objectConstructor.getReplication();
    // The definition's collection node is constructed once here; when it is absent the node stays
    // null, which ManyReplicatableObject treats as an empty collection.
    if (def.getCollectionNode() != null) {
      mCollectionNode = def.getCollectionNode().construct();
    } else {
      mCollectionNode = null;
    }
    mVariableName = def.getVariable();
    mObjectConstructor = objectConstructor;
  }

  @Override
  public ReplicatableObject<P> construct(VariableScope variableScope) {
    return new ManyReplicatableObject<>(variableScope, this);
  }

  /**
   * Takes an already built node and skips the definition lookup; a null node behaves as above.
   */
  public ManyReplicatableObjectProperties(Node collectionNode,
                                          String variableName,
                                          ObjectConstructor.IDefined<P> objectConstructor) {
    mCollectionNode = collectionNode;
    mVariableName = variableName;
    mObjectConstructor = objectConstructor;
  }
}
