package cynelia.com.occasio.javascript;

import cynelia.com.occasio.utils.LazyLoader;

import java.util.Date;
import java.util.Map;

/**
 * Represents a Date value
 */
public class DateJavaScriptValue implements JavaScriptValue {
    /**
     * Kept by reference; asDate returns this same instance, so a caller that mutates it changes
     * this value.
     */
    private final Date value;
    private final LazyLoader<Object> objectLazyLoader = new LazyLoader<Object>(){
        @Override
        protected Object getInstanceOf() {
            // Calls the global Date constructor with epoch milliseconds, so the instant is kept
            // regardless of time zone; e.g. a Date at 1000 ms past the epoch becomes new
            // Date(1000). Needs the environment's context and scope to be non-null.
            return JavaScriptEnvironment.getInstance().getJSContext().newObject(JavaScriptEnvironment.getInstance().getScope(), "Date", new Object[]{value.getTime()});
        }
    };

    DateJavaScriptValue(final Date value){
        this.value = value;
    }

    @Override
    public Date asDate() {
        // Returns the stored Date, not a copy.
        return value;
    }

    @Override
    public Object asJavaScriptValue() {
        return objectLazyLoader.get();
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
        return JavaScriptValueDefaults.isBoolean(this);
    }

    @Override
    public boolean isDate() {
        // Only this type test answers true; the rest are left to JavaScriptValueDefaults.
        return true;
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
