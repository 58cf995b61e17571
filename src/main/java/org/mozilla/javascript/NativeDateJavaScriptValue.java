package org.mozilla.javascript;

import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import java.util.Date;

/**
 * Project class placed in Rhino's package: a script Date is Rhino's package-private NativeDate, and
 * only this package can read its time value. It turns the date into a wrapped java.util.Date.
 */
public final class NativeDateJavaScriptValue {

    private NativeDateJavaScriptValue() {
    }

    public static boolean instanceOf(final Object value) {
        return value instanceof NativeDate;
    }

    /**
     * The time value is milliseconds since the epoch; an invalid date (NaN) becomes the null
     * wrapper.
     */
    public static JavaScriptValue createInstance(final Object value) {
        final double time = ((NativeDate) value).getJSTimeValue();
        if (Double.isNaN(time)) {
            return JavaScriptValueFactory.create();
        }
        return JavaScriptValueFactory.create(new Date((long) time));
    }
}
