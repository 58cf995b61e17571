/*
 * Each typed getter first calls getJSValue, which turns a null map, a missing key, a null entry
 * and undefined all into null. The getter then checks the value's kind and returns that view, or
 * null. getProperty instead hands a present value to a caller-supplied Closure and falls back to a
 * default.
 */
package cynelia.com.occasio.javascript;

import java.util.Date;
import java.util.Map;

/**
 * Reads typed entries of a script object. A null map, an absent key, a null or undefined value and
 * a value of another kind all read as null (or the given default).
 */
public final class JavaScriptUtil
{
    /**
     * Only static helpers, so no instances.
     */
    private JavaScriptUtil() {}

    /**
     * Turns a present script value into the wanted Java value.
     */
    public interface Closure<T>
    {
        /**
         * Called only with a present, non-undefined value; getProperty returns whatever this gives
         * back, null included.
         */
        T unwrap(JavaScriptValue value);
    }

    public static JavaScriptValue getJSValue(Map<String, JavaScriptValue> map, String key)
    {
        if (map == null)
        {
            return null;
        }
        final JavaScriptValue value = map.get(key);
        // Undefined counts as absent, so a script that sets a key to undefined reads the same as
        // one that omits it.
        if (value == null || value.isUndefined())
        {
            return null;
        }
        return value;
    }

    public static <T> T getProperty(Map<String, JavaScriptValue> map, String key, T defaultValue, Closure<T> closure)
    {
        final JavaScriptValue value = getJSValue(map, key);
        // The closure is skipped when the value is absent, so the default is returned without any
        // conversion.
        return value != null ? closure.unwrap(value) : defaultValue;
    }

    public static String getString(Map<String, JavaScriptValue> map, String key)
    {
        final JavaScriptValue value = getJSValue(map, key);
        // The kind is checked before asString, so a number stored under the key yields null, not
        // its text.
        return value != null && value.isString() ? value.asString() : null;
    }

    public static Number getNumber(Map<String, JavaScriptValue> map, String key)
    {
        final JavaScriptValue value = getJSValue(map, key);
        return value != null && value.isNumber() ? value.asNumber() : null;
    }

    public static Number getNumber(Map<String, JavaScriptValue> map, String key, Number defaultValue)
    {
        final Number number = getNumber(map, key);
        // The default replaces only a missing or non-number value; a stored 0 is kept.
        return number != null ? number : defaultValue;
    }

    public static JavaScriptValue[] getArray(Map<String, JavaScriptValue> map, String key)
    {
        final JavaScriptValue value = getJSValue(map, key);
        // Only array values pass; a map or string under the key gives null.
        return value != null && value.isArray() ? value.asArray() : null;
    }

    public static Map<String, JavaScriptValue> getMap(Map<String, JavaScriptValue> map, String key)
    {
        final JavaScriptValue value = getJSValue(map, key);
        return value != null && value.isMap() ? value.asMap() : null;
    }

    public static Date getDate(Map<String, JavaScriptValue> map, String key)
    {
        final JavaScriptValue value = getJSValue(map, key);
        return value != null && value.isDate() ? value.asDate() : null;
    }

    public static JavaScriptFunction getFunction(Map<String, JavaScriptValue> map, String key)
    {
        final JavaScriptValue value = getJSValue(map, key);
        // Only function values pass, so handlers can be tested for null before use.
        return value != null && value.isFunction() ? value.asFunction() : null;
    }
}
