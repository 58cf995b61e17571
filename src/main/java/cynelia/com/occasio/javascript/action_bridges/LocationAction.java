/*
 * Returns the location held by LocationManager to a script when the argument map's "action" is
 * "location", in any letter case. The result map holds "location" as a latitude and longitude
 * value and "accuracy" as a float. A null map, a missing or other action, or no location available
 * all make it return null.
 */
package cynelia.com.occasio.javascript.action_bridges;

import android.location.Location;

import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.utils.LocationManager;

import java.util.HashMap;
import java.util.Map;

public class LocationAction extends JavaScriptBridge {

    public static final String TYPE = "location";

    @Override
    public JavaScriptValue performAction(JavaScriptValue value) {
        Location currentLocation = null;
        Map<String, JavaScriptValue> actionMap = value.asMap();
        if (actionMap != null) {
            String mapAction = null;
            JavaScriptValue actionValue = actionMap.get("action");
            if (actionValue != null) {
                mapAction = actionValue.asString();
                if (mapAction != null && !mapAction.equalsIgnoreCase("")) {
                    if (mapAction.equalsIgnoreCase("location")) {
                        currentLocation = LocationManager.getInstance().getLocation();
                        if (currentLocation != null) {
                            Map<String, JavaScriptValue> result = new HashMap<>();
                            result.put(
                                    "location",
                                    new cynelia.com.occasio.io.types.data.individual.Location(
                                            currentLocation.getLatitude(),currentLocation.getLongitude())
                                    .createJavaScriptValue());
                            result.put("accuracy",
                                    JavaScriptValueFactory.create(Float.valueOf(currentLocation.getAccuracy())));
                            return JavaScriptValueFactory.create(result);
                        }
                    }
                }
            }
        }
        return null;
    }
}
