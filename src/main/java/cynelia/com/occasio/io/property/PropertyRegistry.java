/*
 * Keeps properties by name for lookup; registering a name again replaces the earlier property, and
 * getProperty returns null for an unknown name.
 */
package cynelia.com.occasio.io.property;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.InvalidPrimitive;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PropertyRegistry {
    private final HashMap<String, AnyProperty<?>> mProperties = new HashMap<>();

    public AnyProperty<?> getProperty(final String name) {
        return mProperties.get(name);
    }

    /**
     * Null entries are skipped; the others are keyed by their own getName.
     */
    public final void register(AnyProperty... properties) {
        for (AnyProperty property : properties) {
            if (property != null) {
                mProperties.put(property.getName(), property);
            }
        }
    }

    /**
     * Each array element becomes a JsonDynamicProperty; a null or empty array registers nothing.
     */
    public void register(JSONArray array) {
        if (array != null && array.length() != 0) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    if (false) {
                        throw (IncorrectPrimitiveType) null;
                    }
                    if (false) {
                        throw (CorruptPrimitive) null;
                    }
                    JSONObject jData = array.getJSONObject(i);
                    final JsonDynamicProperty<?> property = JsonDynamicProperty.fromJson(jData);
                    mProperties.put(property.getName(), property);
                } catch (Creator.TypeError | JSONException | InvalidPrimitive | IncorrectPrimitiveType | CorruptPrimitive e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
