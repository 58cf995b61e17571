/*
 * Wraps a Rhino NativeObject and reports itself as a map. asJavaScriptValue returns the native
 * object as it is. asMap, through a LazyLoader, walks the object's property ids and converts each
 * property value with the factory's deprecated create(Object), building a HashMap keyed by string.
 * Other conversions go to JavaScriptValueDefaults.
 */
package cynelia.com.occasio.javascript;

import cynelia.com.occasio.utils.LazyLoader;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.ScriptableObject;

public class NativeObjectJavaScriptValue
        implements
            JavaScriptValue
{
    private final LazyLoader<Map<String, JavaScriptValue>> mapLazyLoader = new LazyLoader<Map<String, JavaScriptValue>>()
    {
        @Override
        protected Map<String, JavaScriptValue> getInstanceOf()
        {
            final Map<String, JavaScriptValue> map = new HashMap<>();
            // Property ids come as Integer for indexed properties and as names otherwise.
            Object ids[] = ScriptableObject.getPropertyIds(value);
            String id = null;
            for (int i = 0, len = ids.length; i < len; i++)
            {
                // Every key is stringified, so an object with property a and index 0 yields map
                // keys "a" and "0"; the HashMap keeps no property order.
                id = String.valueOf(ids[i]);
                // An Integer id is read through the index getter and any other id through the name
                // getter, matching how Rhino stores the two kinds.
                map.put(id, JavaScriptValueFactory.create(ids[i] instanceof Integer
                        ? ScriptableObject.getProperty(value, ((Integer) ids[i]).intValue())
                        : ScriptableObject.getProperty(value, id)));
            }
            return map;
        }
    };
    private final NativeObject value;

    NativeObjectJavaScriptValue(NativeObject value)
    {
        this.value = value;
    }


    @Override
    public Map<String, JavaScriptValue> asMap()
    {
        return mapLazyLoader.get();
    }

    /**
     * Iterates the NativeObject through its Map view and wraps each value anew on every call
     * rather than reusing asMap. A property a holding x gives a newline, then
     * (((NativeObjectJavaScriptValue))) -> Index: 0 Key: a Value: x.
     */
    @Override
    public String toString()
    {
        String ret = "";

        int i = 0;
        for (Object key : value.keySet())
        {
            ret = ret.concat("\n(((" + NativeObjectJavaScriptValue.class.getSimpleName() + ")))")
                    .concat(" -> Index: " + i +
                            " Key: " + key +
                            " Value: " + JavaScriptValueFactory.create(value.get(key)).toString());
            i++;
        }

        return ret;
    }


    /**
     * Returns the same native object the wrapper was built with, typed as NativeObject.
     */
    @Override
    public NativeObject asJavaScriptValue()
    {
        return value;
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
        return JavaScriptValueDefaults.isArray(this);
    }

    @Override
    public boolean isBoolean()
    {
        return JavaScriptValueDefaults.isBoolean(this);
    }

    @Override
    public boolean isDate()
    {
        return JavaScriptValueDefaults.isDate(this);
    }

    @Override
    public boolean isFunction()
    {
        return JavaScriptValueDefaults.isFunction(this);
    }

    /**
     * Always true, whatever properties the object has.
     */
    @Override
    public boolean isMap()
    {
        return true;
    }

    @Override
    public boolean isNumber()
    {
        return JavaScriptValueDefaults.isNumber(this);
    }

    @Override
    public boolean isString()
    {
        return JavaScriptValueDefaults.isString(this);
    }

    @Override
    public boolean isUndefined()
    {
        return JavaScriptValueDefaults.isUndefined(this);
    }

}
