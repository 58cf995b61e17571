/*
 * Adapts a Java map from names to JavaScriptValue to the interface and reports itself as a map.
 * asMap hands back the map itself. asJavaScriptValue uses a LazyLoader to build a new script
 * object in the environment's scope, with one property per entry. Other conversions go to
 * JavaScriptValueDefaults.
 */
package cynelia.com.occasio.javascript;

import cynelia.com.occasio.utils.LazyLoader;

import java.util.Date;
import java.util.Map;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class MapJavaScriptValue implements JavaScriptValue
{
    private final LazyLoader<Object> objectLazyLoader = new LazyLoader<Object>()
    {
        @Override
        protected Object getInstanceOf()
        {
            // Each key becomes a property name, and each value is unwrapped through its own
            // asJavaScriptValue.
            final Scriptable scriptable = JavaScriptEnvironment.getInstance().getJSContext().newObject(JavaScriptEnvironment.getInstance().getScope());
            for (Map.Entry<String, JavaScriptValue> objectEntry : value.entrySet())
            {
                // A null entry is replaced by the factory's null wrapper, whose asJavaScriptValue
                // is Java null, so the property is set to null rather than failing.
                ScriptableObject.putProperty(scriptable, objectEntry.getKey(), objectEntry.getValue() != null ?
                        objectEntry.getValue().asJavaScriptValue() : JavaScriptValueFactory.create().asJavaScriptValue());
            }
            return scriptable;
        }
    };

    private final Map<String, JavaScriptValue> value;

    MapJavaScriptValue(final Map<String, JavaScriptValue> value)
    {
        this.value = value;
    }

    @Override
    public Object asJavaScriptValue()
    {
        return objectLazyLoader.get();
    }

    /**
     * Returns the stored map, not a copy, so changes made through it show up in toString.
     */
    @Override
    public Map<String, JavaScriptValue> asMap()
    {
        return value;
    }

    /**
     * Entries follow the map's key iteration order with a running index. A key x holding the
     * Integer 1 gives a newline, then (((MapJavaScriptValue))) -> Index: 0 Key: x Value: 1; a null
     * value prints as null.
     */
    @Override
    public String toString()
    {
        String ret = "";

        int i = 0;
        for (String key : value.keySet())
        {
            ret = ret.concat("\n(((" + MapJavaScriptValue.class.getSimpleName() + ")))")
                       .concat(" -> Index: " + i +
                           " Key: " + key +
                           " Value: " + value.get(key));
            i++;
        }

        return ret;
    }

    @Override
    public JavaScriptValue[] asArray()
    {
        return JavaScriptValueDefaults.asArray(this);
    }

    @Override
    public Boolean asBoolean()
    {
        return JavaScriptValueDefaults.asBoolean(this);
    }

    @Override
    public Date asDate()
    {
        return JavaScriptValueDefaults.asDate(this);
    }

    @Override
    public JavaScriptFunction asFunction()
    {
        return JavaScriptValueDefaults.asFunction(this);
    }

    @Override
    public Number asNumber()
    {
        return JavaScriptValueDefaults.asNumber(this);
    }

    @Override
    public String asString()
    {
        return JavaScriptValueDefaults.asString(this);
    }

    @Override
    public boolean isArray()
    {
        return JavaScriptValueDefaults.isArray( this );
    }

    @Override
    public boolean isBoolean()
    {
        return JavaScriptValueDefaults.isBoolean( this );
    }

    @Override
    public boolean isDate()
    {
        return JavaScriptValueDefaults.isDate( this );
    }

    @Override
    public boolean isFunction()
    {
        return JavaScriptValueDefaults.isFunction( this );
    }

    /**
     * Always true, for any contents including an empty map.
     */
    @Override
    public boolean isMap()
    {
        return true;
    }

    @Override
    public boolean isNumber()
    {
        return JavaScriptValueDefaults.isNumber( this );
    }

    @Override
    public boolean isString()
    {
        return JavaScriptValueDefaults.isString( this );
    }

    @Override
    public boolean isUndefined()
    {
        return JavaScriptValueDefaults.isUndefined( this );
    }

}
