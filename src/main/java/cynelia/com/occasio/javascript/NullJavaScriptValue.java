/*
 * Represents JavaScript null: asJavaScriptValue gives Java null, toString gives the text null, and
 * isUndefined reports true, while every other conversion and check goes to
 * JavaScriptValueDefaults.
 */
package cynelia.com.occasio.javascript;

import java.util.Date;
import java.util.Map;

public class NullJavaScriptValue
    implements
        JavaScriptValue
{
    /**
     * Package-private; instances come from JavaScriptValueFactory.create(), which builds a new one
     * on each call.
     */
    NullJavaScriptValue() {}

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

    /**
     * Java null is what MapJavaScriptValue stores for a null map entry, and the deprecated factory
     * method maps it back to this class.
     */
    @Override
    public Object asJavaScriptValue() {
        return null;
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
     * Reports true like UndefinedJavaScriptValue, so isUndefined cannot tell null from undefined;
     * asJavaScriptValue can, since it gives null versus Undefined.instance.
     */
    @Override
    public boolean isUndefined()
    {
        return true;
    }

    @Override
    public String toString()
    {
        return "null";
    }
}
