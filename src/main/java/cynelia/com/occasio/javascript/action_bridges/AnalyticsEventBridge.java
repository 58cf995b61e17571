/*
 * Forwards an analytics event from JavaScript to AnalyticsManager: the "object" and "action"
 * strings plus one property per entry of the "parameters" map.
 */
package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.io.types.InvalidPrimitive;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtil;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.utils.AnalyticsManager;

import java.util.Map;

public class AnalyticsEventBridge extends JavaScriptBridge {

    public static final String TAG = "AnalyticsEventBridge";
    public static final String TYPE = "analytics_event";

    @Override
    public JavaScriptValue performAction(final JavaScriptValue item) {

        final Map<String, JavaScriptValue> args = item.asMap();

        final String object = JavaScriptUtil.getString(args, "object");
        final String action = JavaScriptUtil.getString(args, "action");

        final Map<String, JavaScriptValue> parameters = JavaScriptUtil.getMap(args, "parameters");
        // One slot is used per parameter entry. Undefined values, and values that cannot be
        // converted to a primitive, still produce a property, with a null value.
        AnalyticsManager.EventProperty[] properties = new AnalyticsManager.EventProperty[parameters.size()];
        int index = 0;
        for (Map.Entry<String, JavaScriptValue> entry : parameters.entrySet()) {
            PrimitiveWrapper value = null;
            if(!entry.getValue().isUndefined()) {
                try {
                    value = PrimitiveWrapper.fromJavaScriptValue(entry.getValue());
                } catch (InvalidPrimitive invalidPrimitive) {
                    invalidPrimitive.printStackTrace();
                }
            }
            properties[index ++] = new AnalyticsManager.EventProperty(entry.getKey(), value);
        }

        AnalyticsManager.getInstance().trackEvent(object, action, properties);

        return null;
    }
}
