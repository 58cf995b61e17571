/*
 * Caches one computed property's value and clears the cache when anything it read changes. On a
 * read with no cached value, it evaluates the Property with a fresh UpdatablesSet and subscribes
 * itself as an Observer to each collected dependency's UpdateManager. It then stores the result.
 * When a dependency notifies, update clears the cache and forwards the notification through the
 * holder's own UpdateManager, so readers registered through getComputedProperty are told in turn.
 */
package cynelia.com.occasio.scream.schema;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PropertyDefinition;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeCasts;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.Observer;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.update_notifications.UpdatablesSet;
import cynelia.com.occasio.utils.LazyLoader;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.Iterator;

public class ComputedPropertyHolder extends Observer implements UpdatingType {
    private String name;
    private Node.Definition definition;
    private VariableScope variableScope;
    /**
     * Null means stale or never computed; a computed result of null also stays null, so such a
     * property is evaluated again on every read.
     */
    private Type.Any value = null;
    private UpdateManager computedPropertyUpdateManager = new UpdateManager();
    private LazyLoader<Property<?>> computedPropertyDefinition = new LazyLoader<Property<?>>() {
        @Override
        protected Property<?> getInstanceOf() {
            // The Property is made from definition.construct() with this holder's name and scope,
            // and its Castable delegates to TypeCasts.cast.
            return new Property<>(new PropertyDefinition(
                    new Creator.Castable() {
                        @Override
                        public Object cast(Type.Any self, VariableScope variableScope, IUpdatables updatables) {
                            return TypeCasts.cast(this, self, variableScope, updatables);
                        }
                    }, definition.construct(), name
            ), variableScope);
        }
    };

    public ComputedPropertyHolder(String name, Node.Definition definition, VariableScope variableScope) {
        this.name = name;
        this.definition = definition;
        this.variableScope = variableScope;
    }

    private Type.Any getComputedPropertyValue() {
        if (value != null) return value;

        // Re-subscribe to whatever the property reads during this evaluation
        removeFromAllUpdateManagers();
        // Collects only what this evaluation reads, so a dependency that is no longer read is not
        // observed after re-evaluation.
        UpdatablesSet updatables = new UpdatablesSet();
        Object val = computedPropertyDefinition.get().getOptionalValue(updatables);
        Iterator<UpdatingType> it = updatables.iterator();
        while (it.hasNext()) {
            it.next().getUpdateManager().addObserver(this);
        }

        // Assumes the property yields a Type.Any or null; any other object would throw
        // ClassCastException here.
        value = (Type.Any)val;
        return value;
    }

    Type.Any<?> getComputedProperty(final IUpdatables updatables) {
        // Registers before evaluating, so the caller observes this holder rather than the
        // property's inputs directly.
        updatables.add(this);
        return getComputedPropertyValue();
    }

    @Override
    public UpdateManager getUpdateManager() {
        return computedPropertyUpdateManager;
    }

    @Override
    protected void update() {
        // Clears the value before notifying, so observers that re-read during notification trigger
        // a fresh evaluation instead of getting the stale value.
        value = null;
        computedPropertyUpdateManager.notifyUpdate();
    }
}
