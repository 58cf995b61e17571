package org.mozilla.javascript;

import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

/**
 * Project class placed in Rhino's package: a function's `arguments` object is Rhino's
 * package-private Arguments. It is handed to native code as an array of its indexed values.
 */
public final class ArgumentsJavaScriptValue {

    private ArgumentsJavaScriptValue() {
    }

    public static boolean instanceOf(final Object value) {
        return value instanceof Arguments;
    }

    public static JavaScriptValue createInstance(final Object value) {
        final Arguments arguments = (Arguments) value;
        final int length = (int) ScriptRuntime.toNumber(ScriptableObject.getProperty(arguments, "length"));
        final JavaScriptValue[] array = new JavaScriptValue[length];
        for (int i = 0; i < length; i++) {
            array[i] = JavaScriptValueFactory.create(ScriptableObject.getProperty(arguments, i));
        }
        return JavaScriptValueFactory.create(array);
    }
}
