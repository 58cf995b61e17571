/*
 * Represents JavaScript undefined: asJavaScriptValue yields Rhino's Undefined.instance,
 * isUndefined is true and toString gives the text undefined, while every other conversion and
 * check goes to JavaScriptValueDefaults.
 */
package cynelia.com.occasio.javascript;

import java.util.Date;
import java.util.Map;

import org.mozilla.javascript.Undefined;

public class UndefinedJavaScriptValue implements JavaScriptValue
{
    /**
     * Package-private; JavaScriptValueFactory.createUndefined() returns a new one on each call.
     */
    UndefinedJavaScriptValue() {}

    /**
     * Rhino's shared undefined marker. Passing it to the factory's deprecated create(Object)
     * yields a NullJavaScriptValue, not this class, so a round trip through that method turns
     * undefined into null.
     */
    @Override
    public Object asJavaScriptValue()
    {
        return Undefined.instance;
    }

    @Override
    public JavaScriptValue[] asArray() {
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
    public JavaScriptFunction asFunction() {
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
    
    @Override
    public boolean isString()
    {
        return JavaScriptValueDefaults.isString(this);
    }

    /**
     * Gives the same answer as NullJavaScriptValue; only asJavaScriptValue and toString differ
     * between the two.
     */
    @Override
    public boolean isUndefined()
    {
        return true;
    }

    /**
     * Text form only; the script runtime receives Undefined.instance, not this string.
     */
    @Override
    public String toString()
    {
        return "undefined";
    }
}
