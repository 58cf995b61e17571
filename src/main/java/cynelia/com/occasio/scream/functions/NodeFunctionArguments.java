/*
 * Argument list backed by parse-tree nodes that are evaluated lazily. Each getOptional call and
 * each iterator step calls Node.value with the scope and updatables fixed at construction. Nothing
 * is cached, so reading the same index twice evaluates its node twice. A function that never reads
 * an argument never evaluates that node.
 */
package cynelia.com.occasio.scream.functions;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.Iterator;
import java.util.List;

public class NodeFunctionArguments implements IFunctionArguments {
    private final IUpdatables updatables;
    private final List<Node> nodes;
    private final VariableScope variableScope;

    public NodeFunctionArguments(VariableScope variableScope, IUpdatables updatables, List<Node> nodes) {
        this.variableScope = variableScope;
        this.updatables = updatables;
        this.nodes = nodes;
    }

    @Override
    public <T extends Type.Any> T get(int i) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {
        T req = getOptional(i);
        if (req == null) {
            throw new UnexpectedArgumentNull(i);
        }
        return req;
    }


    @Override
    public <T extends Type.Any> T getOptional(int i) throws UnexpectedArgumentIndex {
        // Negative or too-large indexes throw with the node count. For example, with 2 nodes,
        // index 2 throws UnexpectedArgumentIndex(2, 2).
        if (i < 0 || i >= nodes.size()) {
            throw new UnexpectedArgumentIndex(i, nodes.size());
        }
        // The cast is unchecked, so a value of the wrong type fails with ClassCastException only
        // where the caller assigns it to a concrete type.
        return (T) nodes.get(i).value(variableScope, updatables);
    }

    @Override
    public Iterator<Type.Any> iterator() {
        final Iterator<Node> iterator = nodes.iterator();
        return new Iterator<Type.Any>() {
            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public Type.Any next() {
                // Each node is evaluated only when next is called, in list order, and uses the
                // same scope and updatables as getOptional.
                return iterator.next().value(variableScope, updatables);
            }
        };
    }

    @Override
    public int getArgsCount() {
        return nodes.size();
    }
}
