/*
 * Wraps a Property built from a node definition and a scope, and forwards the name and every read
 * to it unchanged.
 */
package cynelia.com.occasio.io.property;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PropertyDefinition;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * A property given by name whose value is a node evaluated in a scope, taken as it is.
 */
public class NamedProperty implements AnyProperty<Type.Any> {
    private final Property<Type.Any> property;

    public NamedProperty(String name, Node.Definition definition, VariableScope scope) {
        // The anonymous Castable names no type, so TypeCasts.cast hands back the node's value as
        // it is. The definition is constructed once, here, and every read shares it.
        this.property = new Property<>(new PropertyDefinition<>(new Creator.Castable<Type.Any>() {}, definition.construct(), name), scope);
    }

    @Override
    public String getName() {
        return property.getName();
    }

    @Override
    public Type.Any getOptionalValue(IUpdatables updatables) {
        return property.getOptionalValue(updatables);
    }

    @Override
    public Type.Any getOptionalValueIgnoringUpdates() {
        return property.getOptionalValueIgnoringUpdates();
    }
}
