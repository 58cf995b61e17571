/*
 * Holds a Java String and reports itself as a string. asString, toString and asJavaScriptValue all
 * return that same String, so the script runtime receives a plain Java string. Other conversions
 * and checks go to JavaScriptValueDefaults.
 */
package cynelia.com.occasio.javascript;

import java.util.Date;
import java.util.Map;

public class StringJavaScriptValue
        implements
            JavaScriptValue
{
    /**
     * May be null, since the factory's create(String) passes its argument through; all three
     * getters then return null.
     */
    private final String value;

    /**
     * Besides direct strings, the factory also builds this from a Rhino ConsString after
     * flattening it with toString.
     */
    StringJavaScriptValue(final String value)
    {
        this.value = value;
    }

    @Override
    public Object asJavaScriptValue()
    {
        return this.value;
    }

    @Override
    public String asString()
    {
        return value;
    }

    /**
     * Returns the raw value without quotes or a class label, unlike the list and map wrappers.
     */
    @Override
    public String toString()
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
    public Map asMap()
    {
        return JavaScriptValueDefaults.asMap(this);
    }

    @Override
    public Number asNumber()
    {
        return JavaScriptValueDefaults.asNumber(this);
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

    @Override
    public boolean isMap()
    {
        return JavaScriptValueDefaults.isMap(this);
    }

    @Override
    public boolean isNumber()
    {
        return JavaScriptValueDefaults.isNumber(this);
    }

    /**
     * Always true, even for an empty or null value.
     */
    @Override
    public boolean isString()
    {
        return true;
    }

    @Override
    public boolean isUndefined()
    {
        return JavaScriptValueDefaults.isUndefined(this);
    }
}
