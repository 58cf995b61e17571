/*
 * Wraps an array of JavaScriptValue elements so it can pass between Java and Rhino. asArray hands
 * back the Java elements, and asJavaScriptValue builds a Rhino array from them through
 * objectLazyLoader. Every other conversion and type test goes to JavaScriptValueDefaults, except
 * isArray.
 */
package cynelia.com.occasio.javascript;

import cynelia.com.occasio.utils.LazyLoader;

import java.util.Date;
import java.util.Map;

/**
 * Represents an Array of values that can be handed to/from JavaScript code.
 */
public class ArrayJavaScriptValue implements JavaScriptValue {
    /**
     * Elements as given to the constructor; asArray returns this same array, so writes by a caller
     * change this value.
     */
    private final JavaScriptValue[] value;
    private final LazyLoader<Object> objectLazyLoader = new LazyLoader<Object>()
    {
        // Supplies what objectLazyLoader.get() returns. Each element converts through its own
        // asJavaScriptValue, so nested arrays and dates convert recursively; e.g. elements [true,
        // an empty array value] give the JS array [true, []].
        @Override
        protected Object getInstanceOf() {
            final int length = value.length;
            Object toReturn[] = new Object[length];
            for (int i = 0 ; i < length ; i++) {
                toReturn[i] = value[i].asJavaScriptValue();
            }
            // Needs JavaScriptEnvironment to have loaded its script, since getJSContext and
            // getScope are null otherwise.
            return JavaScriptEnvironment.getInstance().getJSContext().newArray(JavaScriptEnvironment.getInstance().getScope(), toReturn);
        }
    };

    /**
     * Create a boxed version of a JavaScript array
     */
    ArrayJavaScriptValue (final JavaScriptValue[] value){
        // Package-private, so only code in this package creates array values.
        this.value = value;
    }

    @Override
    public JavaScriptValue[] asArray() {
        return this.value;
    }

    @Override
    public Object asJavaScriptValue() {
        return objectLazyLoader.get();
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
    public JavaScriptFunction asFunction() {
        return JavaScriptValueDefaults.asFunction(this);
    }

    @Override
    public Map asMap() {
        return JavaScriptValueDefaults.asMap(this);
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
        return true;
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
        return JavaScriptValueDefaults.isFunction(this);
    }

    @Override
    public boolean isMap() {
        return JavaScriptValueDefaults.isMap(this);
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
