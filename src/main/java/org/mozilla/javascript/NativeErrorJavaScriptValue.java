package org.mozilla.javascript;

import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Project class placed in Rhino's package: a script Error is Rhino's package-private NativeError.
 * It reaches native code as a map holding its message.
 */
public final class NativeErrorJavaScriptValue {

    private NativeErrorJavaScriptValue() {
    }

    public static boolean instanceOf(final Object value) {
        return value instanceof NativeError;
    }

    public static JavaScriptValue createInstance(final Object value) {
        final NativeError error = (NativeError) value;
        final Map<String, JavaScriptValue> map = new HashMap<>();
        map.put("message", JavaScriptValueFactory.create(ScriptRuntime.toString(ScriptableObject.getProperty(error, "message"))));
        return JavaScriptValueFactory.create(map);
    }
}
