/*
 * Holds a Java Number and reports itself as a number. The same Number object is returned by
 * asNumber and handed to the script runtime by asJavaScriptValue. Other conversions and checks go
 * to JavaScriptValueDefaults.
 */
package cynelia.com.occasio.javascript;

import java.util.Date;
import java.util.Map;

public class NumberJavaScriptValue implements JavaScriptValue
{
    /**
     * Kept as given, so an Integer stays an Integer and a Double stays a Double.
     */
    private final Number value;

    NumberJavaScriptValue(final Number value)
    {
        this.value = value;
    }
    
    @Override
    public Object asJavaScriptValue()
    {
        return value;
    }
    
    @Override
    public Number asNumber()
    {
        return value;
    }

    /**
     * Uses the Number's own toString, so the Integer 3 prints 3 and the Double 3.0 prints 3.0; a
     * null value throws NullPointerException here.
     */
    @Override
    public String toString()
    {
        return asNumber().toString();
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
    
    /**
     * Does not reuse toString; string conversion is left to the shared defaults.
     */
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

    /**
     * Always true, even when the stored Number is null.
     */
    @Override
    public boolean isNumber()
    {
        return true;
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
