package cynelia.com.occasio.ui;

import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableDefinition;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * The ways interface object properties are built: from a view definition, from a scope alone, or
 * from a scope as a child that may be replicated over a collection.
 */
public interface ObjectConstructor {

    /**
     * Builds properties of type P from a view object definition, resolved within the given variable
     * scope.
     */
    interface Definition<P extends IObjectProperties> {
        P init(ViewObjectDefinition viewObjectDefinition, VariableScope variableScope);
    }

    /**
     * Builds properties of type P from the variable scope alone, with no separate view object
     * definition.
     */
    interface IDefined<P extends IObjectProperties> {
        P init(VariableScope variableScope);
    }

    /**
     * An IDefined that may be built once per item of a collection; the replication is null when it
     * is built once.
     */
    interface IReplicatable<P extends IObjectProperties> extends IDefined<P> {
        ReplicatableDefinition getReplication();
    }
}
