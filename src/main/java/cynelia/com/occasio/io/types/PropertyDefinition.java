/*
 * Binds a property name to a PropertySource that resolves the property's value of type T against a
 * variable scope. The private constructor picks the source from the raw JSON value. A string,
 * number or boolean becomes a constant built by a PrimitiveCreator. A JSON object becomes either a
 * node parsed from its definition or, for a PrimitiveCreator, a constant of its JSON text.
 * Anything else, a missing key included, yields an empty source. The other constructors take a
 * ready value or node directly, and evaluate hands the work to whichever source was chosen.
 */
package cynelia.com.occasio.io.types;

import android.util.Log;

import cynelia.com.occasio.io.property.PropertySource;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.scream.nodes.NodeDefinitionParser;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import org.json.JSONObject;

public class PropertyDefinition<T>
{
    private static class UnsupportedCastException extends java.lang.Exception
    {
        private UnsupportedCastException(java.lang.Class<? extends cynelia.com.occasio.io.types.Creator.Castable> castableClass,
                                         java.lang.String name)
        {
            super(castableClass.getSimpleName() + ": " + name);
        }
    }

    private final String name;

    private final PropertySource<T> property;

    private PropertyDefinition(cynelia.com.occasio.io.types.Creator.Castable<T> creator, java.lang.String name, java.lang.Object object)
    {
        this(creator, name, object, false);
    }

    private PropertyDefinition(cynelia.com.occasio.io.types.Creator.Castable<T> creator, java.lang.String name, java.lang.Object object, boolean deferred)
    {
        this.name = name;

        PropertySource<T> source;

        try
        {
            // The primitive test comes first, so a string whose text looks like JSON stays a plain
            // constant.
            if (PrimitiveWrapper.isPrimitive(object))
            {
                if (creator instanceof Creator.PrimitiveCreator)
                {
                    source = new PropertySource.ConstantSource<>(((Creator.PrimitiveCreator<T>) creator).withPrimitive(PrimitiveWrapper.fromObject(object)));
                }
                else throw new UnsupportedCastException(creator.getClass(), name);
            }
            else if (object instanceof JSONObject)
            {
                // A node definition is accepted for any Castable creator, while the JSON-text
                // fallback below needs a PrimitiveCreator.
                if (NodeDefinitionParser.isNodeDefinition((JSONObject) object))
                {
                    source = new PropertySource.NodeBackedSource<>(creator, NodeDefinitionParser.parse((JSONObject) object, deferred).construct());
                }
                else if (creator instanceof Creator.PrimitiveCreator)
                {
                    // The object is flattened to its JSON text, so fromObject wraps it as a String
                    // primitive before withPrimitive converts it.
                    String json = object.toString();
                    source = new PropertySource.ConstantSource<>(((Creator.PrimitiveCreator<T>) creator).withPrimitive(PrimitiveWrapper.fromObject(json)));
                }
                else throw new UnsupportedCastException(creator.getClass(), name);
            }
            else
            {
                // Null, JSONObject.NULL, a JSONArray or any other type ends up here with an empty
                // source, which isEmpty then reports.
                source = new PropertySource.EmptySource<>();
            }
        }
        catch (Exception e)
        {
            Log.v("Property", "Property error: " + object + " constructor: " + creator.toString());
            e.printStackTrace();
            // Every failure, whether an UnsupportedCastException or an error while parsing or
            // constructing the node, is logged and becomes an empty source instead of reaching the
            // caller.
            source = new PropertySource.EmptySource<>();
        }

        this.property = source;
    }

    public PropertyDefinition(T value, String name)
    {
        this.name = name;
        this.property = new PropertySource.ConstantSource<>(value);
    }

    public PropertyDefinition(cynelia.com.occasio.io.types.Creator.Castable<T> creator, JSONObject json, java.lang.String name)
    {
        // A null json or a missing key passes null, which falls through to the empty source.
        this(creator, name, (json != null && json.has(name)) ? json.opt(name) : null);
    }

    public PropertyDefinition(cynelia.com.occasio.io.types.Creator.Castable<T> creator, java.lang.String name, JSONObject json)
    {
        // The whole object is passed as the value, so it turns into a node-backed or JSON-text
        // constant instead of a lookup under the name.
        this(creator, name, (Object) json);
    }

    public PropertyDefinition(cynelia.com.occasio.io.types.Creator.Castable<T> creator, Node node, java.lang.String name)
    {
        this.name = name;
        this.property = new PropertySource.NodeBackedSource<>(creator, node);
    }

    public PropertyDefinition(cynelia.com.occasio.io.types.Creator.Castable<T> creator, JSONObject json, java.lang.String name, boolean deferred)
    {
        this(creator, name, (json != null && json.has(name)) ? json.opt(name) : null, deferred);
    }

    public java.lang.String getName()
    {
        return this.name;
    }

    public T evaluate(VariableScope scope, IUpdatables updatable)
    {
        return this.property.resolve(scope, updatable);
    }

    public boolean isEmpty()
    {
        return this.property instanceof PropertySource.EmptySource;
    }
}
