/*
 * Turns a collection of replicatable child constructors into one ReplicatableObjectProperties
 * each, keeping child order. From that list it builds live ReplicatableCollection instances for a
 * given scope.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.replications;

import android.util.Log;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.creation.ReplicatableObjectConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.creation.ReplicatableObjectProperties;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ReplicatableCollectionProperties<P extends IObjectProperties<?>> {

  final List<ReplicatableObjectProperties<P>> mReplicatableObjectProperties = new ArrayList<>();

  public ReplicatableCollectionProperties(Collection<? extends ObjectConstructor.IReplicatable<P>> children) {
    // Null children is logged and leaves the list empty, so every collection built from these
    // properties reports zero items.
    if (children != null) {
      for (ObjectConstructor.IReplicatable<P> child : children) {
        mReplicatableObjectProperties.add(ReplicatableObjectConstructor.init(child));
      }
    } else {
      Log.e("ReplicatableCollectionP", "Children is null");
    }
  }

  /**
   * Each call builds a new collection, so one properties object can serve several scopes.
   */
  public ReplicatableCollection<P> construct(VariableScope variableScope) {
    return new ReplicatableCollection<>(variableScope, this);
  }
}
