package cynelia.com.occasio.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Copies the entries of a JSON object into Java maps.
 */
public final class JsonMaps {

    private JsonMaps() {}

    /**
     * Every value must be a string, or this throws JSONException.
     */
    public static Map<String, String> toStringMap(JSONObject json) throws JSONException {
        final Map<String, String> map = new HashMap<>();
        final Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            final String key = keys.next();
            final Object value = json.get(key);
            if (!(value instanceof String)) {
                throw new JSONException("Value at " + key + " is not a string");
            }
            map.put(key, (String) value);
        }
        return map;
    }

    /**
     * Every value must be a JSON object, or this throws JSONException.
     */
    public static Map<String, JSONObject> toMap(JSONObject json) throws JSONException {
        final Map<String, JSONObject> map = new HashMap<>();
        final Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            final String key = keys.next();
            map.put(key, json.getJSONObject(key));
        }
        return map;
    }
}
