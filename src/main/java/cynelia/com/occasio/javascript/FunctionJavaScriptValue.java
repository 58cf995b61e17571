package cynelia.com.occasio.javascript;

import cynelia.com.occasio.utils.LazyLoader;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

/**
 * Represents a JavaScript function
 */
public class FunctionJavaScriptValue implements JavaScriptValue {
    /**
     * The wrapped function; getFunction supplies the Rhino object used both for property reads and
     * as the JavaScript value.
     */
    private final JavaScriptFunction value;
    private final LazyLoader<Map<String, JavaScriptValue>> mapLazyLoader = new LazyLoader<Map<String, JavaScriptValue>>()
    {
        // Supplies what mapLazyLoader.get() returns: one entry per id from
        // ScriptableObject.getPropertyIds, which lists enumerable ids, including those up the
        // prototype chain.
        @Override
        protected Map<String, JavaScriptValue> getInstanceOf() {
            final Map<String, JavaScriptValue> properties = new HashMap<>();

            Object ids[] = ScriptableObject.getPropertyIds(value.getFunction());
            final int length = ids.length;
            for (int i = 0 ; i < length ; i++) {
                // Integer ids, such as f[0], are read by index and keyed by their decimal text.
                String id = String.valueOf(ids[i]);
                // Each property value is wrapped through JavaScriptValueFactory, so nested objects
                // and arrays become their matching JavaScriptValue types. String ids are read by
                // name.
                properties.put(id, JavaScriptValueFactory.create(ids[i] instanceof Integer
                        ? ScriptableObject.getProperty(value.getFunction(), ((Integer) ids[i]).intValue())
                        : ScriptableObject.getProperty(value.getFunction(), id)));
            }

            return properties;
        }
    };

    /**
     * Create a boxed version of a JavaScript function
     */
    public FunctionJavaScriptValue(final JavaScriptFunction value){
        // Public, unlike the other value types' constructors, so code outside this package can
        // wrap a function directly.
        this.value = value;
    }

    @Override
    public JavaScriptFunction asFunction() {
        return this.value;
    }

    @Override
    public Map<String, JavaScriptValue> asMap() {
        // Keys are the property ids as strings; a function with no enumerable properties yields an
        // empty map.
        return mapLazyLoader.get();
    }

    @Override
    public Function asJavaScriptValue() {
        // No conversion is needed, since the wrapped object is already a Rhino Function.
        return value.getFunction();
    }

    @Override
    public JavaScriptValue[] asArray() {
        return JavaScriptValueDefaults.asArray(this);
    }

    @Override
    public Boolean asBoolean() {
        return JavaScriptValueDefaults.asBoolean(this);
    }

    @Override
    public Date asDate() {
        return JavaScriptValueDefaults.asDate(this);
    }

    @Override
    public Number asNumber() {
        return JavaScriptValueDefaults.asNumber(this);
    }

    @Override
    public String asString() {
        return JavaScriptValueDefaults.asString(this);
    }

    @Override
    public boolean isArray() {
        return JavaScriptValueDefaults.isArray(this);
    }

    @Override
    public boolean isBoolean() {
        return JavaScriptValueDefaults.isBoolean(this);
    }

    @Override
    public boolean isDate() {
        return JavaScriptValueDefaults.isDate(this);
    }

    @Override
    public boolean isFunction() {
        return true;
    }

    @Override
    public boolean isMap() {
        // Lets callers read the function's properties through asMap, as with other objects.
        return true;
    }

    @Override
    public boolean isNumber() {
        return JavaScriptValueDefaults.isNumber(this);
    }

    @Override
    public boolean isString() {
        return JavaScriptValueDefaults.isString(this);
    }

    @Override
    public boolean isUndefined() {
        return JavaScriptValueDefaults.isUndefined(this);
    }
}
