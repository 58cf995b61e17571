package cynelia.com.occasio.javascript;

import java.util.Date;
import java.util.Map;

/**
 * The answers a JavaScriptValue gives for every kind it is not: each isX check is false and each
 * asX view is null. The value classes answer their own kind themselves and delegate the rest here.
 */
public final class JavaScriptValueDefaults {

    private JavaScriptValueDefaults() {
    }

    public static JavaScriptValue[] asArray(final JavaScriptValue value) {
        return null;
    }

    public static Boolean asBoolean(final JavaScriptValue value) {
        return null;
    }

    public static Date asDate(final JavaScriptValue value) {
        return null;
    }

    public static JavaScriptFunction asFunction(final JavaScriptValue value) {
        return null;
    }

    public static Map asMap(final JavaScriptValue value) {
        return null;
    }

    public static Number asNumber(final JavaScriptValue value) {
        return null;
    }

    public static String asString(final JavaScriptValue value) {
        return null;
    }

    public static boolean isArray(final JavaScriptValue value) {
        return false;
    }

    public static boolean isBoolean(final JavaScriptValue value) {
        return false;
    }

    public static boolean isDate(final JavaScriptValue value) {
        return false;
    }

    public static boolean isFunction(final JavaScriptValue value) {
        return false;
    }

    public static boolean isMap(final JavaScriptValue value) {
        return false;
    }

    public static boolean isNumber(final JavaScriptValue value) {
        return false;
    }

    public static boolean isString(final JavaScriptValue value) {
        return false;
    }

    public static boolean isUndefined(final JavaScriptValue value) {
        return false;
    }
}
