package cynelia.com.occasio.scream.nodes;

import android.os.Parcelable;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.Constructible;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * An expression of the app's JSON, built from its Definition. Evaluating it against a scope gives
 * a value, and everything read on the way is recorded in the updatables.
 */
public abstract class Node<D extends Node.Definition> implements Parcelable {

    /**
     * The parsed, parcelable form of a node; construct builds a new node from it.
     */
    public interface Definition extends Parcelable, Constructible<Node> {
        @Override
        Node construct();
    }

    private final D mDefinition;

    protected Node(D definition) {
        mDefinition = definition;
    }

    public D getDefinition() {
        return mDefinition;
    }

    protected abstract Type.Any evaluate(VariableScope scope, IUpdatables updatables);

    public Type.Any value(VariableScope scope, IUpdatables updatables) {
        return evaluate(scope, updatables);
    }
}
