/*
 * Converts between a date-time and a timestamp in a given time zone for scripts. The argument map
 * must carry "time_zone". A "date_time" key selects date-time to timestamp; otherwise "timestamp"
 * is read and converted to a date-time. Each result is turned back into a script value. If an
 * input cannot be built into its expected type, the stack trace is printed and the script gets
 * null.
 */
package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.data.individual.DateTimeType;
import cynelia.com.occasio.io.types.data.individual.TStamp;
import cynelia.com.occasio.io.types.data.individual.TZone;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtil;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.scream.functions.date_time.DateTimeToTimestamp;

import java.util.Map;

public class ConvertTimeZone extends JavaScriptBridge {

    public static final String TAG = "ConvertTimeZone";

    public static final String TYPE = "convert_time_zone";

    @Override
    public JavaScriptValue performAction(final JavaScriptValue value) {
        try {
            final Map<String, JavaScriptValue> options = value.asMap();
            final TZone timeZone = TZone.CREATOR.with(JavaScriptUtil.getJSValue(options, "time_zone"));
            // Only the presence of the key is checked, so "date_time" wins even when "timestamp"
            // is also supplied.
            if (options.containsKey("date_time")) {
                return DateTimeToTimestamp.dateTimeToTimestamp(DateTimeType.CREATOR.with(
                        JavaScriptUtil.getJSValue(options, "date_time")),
                        timeZone).createJavaScriptValue();
            } else {
                return DateTimeToTimestamp.timestampToDateTime(TStamp.CREATOR.with(
                        JavaScriptUtil.getJSValue(options, "timestamp")),
                        timeZone).createJavaScriptValue();
            }
        } catch (Creator.InvalidPrimitive e) {
            e.printStackTrace();
            return null;
        }
    }
}
