package cynelia.com.occasio.javascript;

import java.util.Date;
import java.util.Map;

/**
 * Represents a boolean value
 */
public class BooleanJavaScriptValue implements JavaScriptValue {
    /**
     * Stored as a primitive, so the value is never null.
     */
    private final boolean value;

    BooleanJavaScriptValue(final boolean value){
        this.value = value;
    }

    @Override
    public Boolean asBoolean() {
        // Autoboxes the primitive into a Boolean.
        return this.value;
    }

    @Override
    public Object asJavaScriptValue() {
        // The autoboxed Boolean goes straight to Rhino, which treats java.lang.Boolean as a
        // JavaScript boolean, so no Rhino object has to be built.
        return this.value;
    }

    @Override
    public String toString() {
        // Gives "true" or "false" through Boolean.toString.
        return this.asBoolean().toString();
    }

    @Override
    public JavaScriptValue[] asArray() {
        return JavaScriptValueDefaults.asArray(this);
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
        return JavaScriptValueDefaults.isArray(this);
    }

    @Override
    public boolean isBoolean() {
        // Only this type test answers true; the rest are left to JavaScriptValueDefaults.
        return true;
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
