/*
 * Supplies a property's value for a given variable scope. Of the nested sources, EmptySource
 * yields null and ConstantSource yields its fixed value, both ignoring scope and updatables.
 * NodeBackedSource evaluates its node on each call and is the one nested source that reports
 * itself dynamic.
 */
package cynelia.com.occasio.io.property;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Source of a property's value, resolved against a variable scope.
 */
public interface PropertySource<T> {
    T resolve(VariableScope scope, IUpdatables updatables);
    /**
     * True when resolve depends on the scope and updatables it is given.
     */
    boolean isDynamic();

    /**
     * Source that always returns null.
     */
    final class EmptySource<T> implements PropertySource<T> {

        @Override
        public boolean isDynamic() {
            return false;
        }

        @Override
        public T resolve(VariableScope scope, IUpdatables updatables) {
            return null;
        }
    }

    /**
     * Source that always returns the same value.
     */
    final class ConstantSource<T> implements PropertySource<T> {

        private final T value;

        public ConstantSource(T value) {
            this.value = value;
        }

        @Override
        public boolean isDynamic() {
            return false;
        }

        @Override
        public T resolve(VariableScope scope, IUpdatables updatables) {
            return value;
        }
    }

    /**
     * Source that evaluates a node and casts the result.
     */
    final class NodeBackedSource<T> implements PropertySource<T> {
        private final Node node;
        private final Creator.Castable<T> creator;

        public NodeBackedSource(Creator.Castable<T> creator, Node node) {
            this.node = node;
            this.creator = creator;
        }

        @Override
        public boolean isDynamic() {
            return true;
        }

        @Override
        public T resolve(VariableScope scope, IUpdatables updatables) {
            // The node receives the updatables so what it reads is recorded, and the creator then
            // casts the untyped result to T with the same scope and updatables.
            final Type.Any any = node.value(scope, updatables);
            return creator.cast(any, scope, updatables);
        }
    }
}
