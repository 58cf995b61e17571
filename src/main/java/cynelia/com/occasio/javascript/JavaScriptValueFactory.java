/*
 * Wraps Java and Rhino values in JavaScriptValue implementations. The typed create overloads pick
 * one wrapper at compile time. The deprecated create(Object) chooses at run time by testing the
 * value against each supported type in turn. The wrappers for arrays and objects call back into it
 * to convert their elements, so an element type it cannot convert fails there with
 * ClassCastException.
 */
package cynelia.com.occasio.javascript;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.mozilla.javascript.ArgumentsJavaScriptValue;
import org.mozilla.javascript.ConsString;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeDateJavaScriptValue;
import org.mozilla.javascript.NativeErrorJavaScriptValue;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Undefined;

public class JavaScriptValueFactory {
    /**
     * Returns a new null wrapper on each call; its asJavaScriptValue gives Java null, which is
     * what MapJavaScriptValue writes for null entries.
     */
    public static JavaScriptValue create() {
        return new NullJavaScriptValue();
    }

    /**
     * Unlike create(), the wrapper returned here yields Rhino's Undefined.instance from
     * asJavaScriptValue.
     */
    public static JavaScriptValue createUndefined() {
        return new UndefinedJavaScriptValue();
    }

    public static JavaScriptValue create(String value) {
        return new StringJavaScriptValue(value);
    }

    public static JavaScriptValue create(Number value) {
        return new NumberJavaScriptValue(value);
    }

    public static JavaScriptValue create(boolean value) {
        return new BooleanJavaScriptValue(value);
    }

    public static JavaScriptValue create(JavaScriptValue[] value) {
        return new ArrayJavaScriptValue(value);
    }

    public static JavaScriptValue create(NativeArray value) {
        return new NativeArrayJavaScriptValue(value);
    }

    public static JavaScriptValue create(Map<String, JavaScriptValue> value) {
        return new MapJavaScriptValue(value);
    }

    public static JavaScriptValue create(Date value) {
        return new DateJavaScriptValue(value);
    }

    public static JavaScriptValue create(JavaScriptFunction javaScriptFunction) {
        return new FunctionJavaScriptValue(javaScriptFunction);
    }

    public static JavaScriptValue create(List<JavaScriptValue> value) {
        return new ListJavaScriptValue(value);
    }

    public static JavaScriptValue create(NativeObject value) {
        return new NativeObjectJavaScriptValue(value);
    }

    /**
     * The order of the checks matters: NativeObject is tested before Map and NativeArray before
     * List, because Rhino's NativeObject is a Map and NativeArray is a List, and either would
     * otherwise get the generic map or list wrapper.
     */
    @Deprecated
    public static JavaScriptValue create(Object value) {
        if (value instanceof String) {
            return new StringJavaScriptValue((String) value);
        } else if (value instanceof Number) {
            return new NumberJavaScriptValue((Number) value);
        } else if (value instanceof Boolean) {
            return new BooleanJavaScriptValue((Boolean) value);
        } else if (value instanceof JavaScriptValue[]) {
            return new ArrayJavaScriptValue((JavaScriptValue[]) value);
        } else if (value instanceof NativeObject) {
            return new NativeObjectJavaScriptValue((NativeObject) value);
        } else if (value instanceof Map) {
            // Unchecked cast: the map's values are taken to already be JavaScriptValue instances,
            // and nothing here checks them.
            return new MapJavaScriptValue((Map<String, JavaScriptValue>) value);
        } else if (value instanceof Date) {
            return new DateJavaScriptValue((Date) value);
        } else if (value instanceof NativeArray) {
            return new NativeArrayJavaScriptValue((NativeArray) value);
        } else if (value instanceof List) {
            return new ListJavaScriptValue((List<JavaScriptValue>) value);
        } else if (value instanceof Function) {
            // A Rhino Function is first wrapped in JavaScriptFunction, then in the function
            // wrapper.
            return new FunctionJavaScriptValue(new JavaScriptFunction((Function) value));
        } else if (NativeDateJavaScriptValue.instanceOf(value)) {
            return NativeDateJavaScriptValue.createInstance(value);
        } else if (ArgumentsJavaScriptValue.instanceOf(value)) {
            return ArgumentsJavaScriptValue.createInstance(value);
        } else if (NativeErrorJavaScriptValue.instanceOf(value)) {
            return NativeErrorJavaScriptValue.createInstance(value);
        } else if (value instanceof ConsString) {
            // A ConsString holds a concatenation in pieces; toString flattens it to a plain String
            // before wrapping.
            return new StringJavaScriptValue(value.toString());
        } else if (value instanceof Undefined || value == null) {
            // Both Java null and Rhino's Undefined land here and become the null wrapper, so
            // converting UndefinedJavaScriptValue's Undefined.instance back gives a
            // NullJavaScriptValue.
            return create();
        } else {
            // Anything else, for example a plain java.lang.Object, is rejected with its class in
            // the message.
            throw new ClassCastException("Unable to convert type " + value.getClass());
        }
    }
}
