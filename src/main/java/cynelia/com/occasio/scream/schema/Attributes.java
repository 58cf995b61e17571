/*
 * Holds an entity's attribute values, each wrapped in a Container so that reads can record
 * dependencies and writes can report whether anything changed. The constructor creates one slot
 * for each attribute the Entity declares, filled from the given map or left null. getAttribute and
 * getAttributes read through an IUpdatables so callers register for later changes. addToJson reads
 * without registering. The setters return whether any stored value changed.
 */
package cynelia.com.occasio.scream.schema;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.update_notifications.IUpdatables;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Attributes {

    private Map<String, AttributeContainer> mAttributes = new HashMap<String, AttributeContainer>();

    public Attributes(Entity entity) {
        this(entity, new HashMap<String, Type.Data>());
    }

    private static class AttributeContainer extends Container<Type.Data> {

        private AttributeContainer(Type.Data value) {
            super(value);
        }

        @Override
        public boolean equals(Type.Data a, Type.Data b) {
            // Two nulls are equal, and null is never equal to a non-null value, whichever side the
            // null is on; otherwise the value's own equals decides.
            return a == null && b == null || a != null && a.equals(b);
        }
    }

    public Attributes(Entity entity, HashMap<String, Type.Data> attributes) {
        for (Map.Entry<String, Attribute> attribute : entity.getAttributes().entrySet()) {
            String attributeName = attribute.getKey();
            // Declared attributes missing from the map get a null value; map keys that the entity
            // does not declare are not copied.
            Type.Data attributeData = attributes.get(attributeName);
            mAttributes.put(attributeName, new AttributeContainer(attributeData));
        }
    }

    public void addToJson(JSONObject json) throws JSONException {
        if (mAttributes != null && mAttributes.size() > 0) {
            for (String attrName : mAttributes.keySet()) {
                // Reads without registering for updates, so serialising does not subscribe
                // anything; null values are left out of the JSON.
                Type.Data data = mAttributes.get(attrName).getOptionalValueIgnoringUpdates();
                if (data != null) {
                    json.put(attrName, data.getPrimitiveWrapper().toJsonValue());
                }
            }
        }
    }

    public Type.Data getAttribute(String name, IUpdatables updatables) {
        if (mAttributes.containsKey(name)) {
            Type.Data data = mAttributes.get(name).getOptionalValue(updatables);
            if (data != null) {
                return data;
            }
        }

        // Unknown names and names whose value is null both yield null, so callers cannot tell them
        // apart.
        return null;
    }

    public HashMap<String, Type.Data> getAttributes(IUpdatables updatables) {
        HashMap<String, Type.Data> attributes = new HashMap<String, Type.Data>();

        for (Map.Entry<String, AttributeContainer> attribute : mAttributes.entrySet()) {
            Type.Data data = attribute.getValue().getOptionalValue(updatables);
            // Null values are skipped, so the returned map holds only attributes that have a
            // value.
            if (data != null) {
                attributes.put(attribute.getKey(), data);
            }
        }

        return attributes;
    }

    public boolean setAttribute(String name, Type.Data value) {
        if (mAttributes.containsKey(name)) {
            // Returns whatever the container's setValue reports as the change flag.
            return mAttributes.get(name).setValue(value);
        } else {
            // A name the entity did not declare gets a new slot, and this counts as a change.
            mAttributes.put(name, new AttributeContainer(value));
            return true;
        }
    }

    public boolean setAttributes(HashMap<String, Type.Data> attributes) {
        boolean changed = false;
        for (Map.Entry<String, Type.Data> entry : attributes.entrySet()) {
            // Every entry is applied even after a change has been seen; for example, {a:
            // unchanged, b: new} sets both and returns true.
            boolean attributeChanged = setAttribute(entry.getKey(), entry.getValue());
            if (attributeChanged) {
                changed = true;
            }
        }
        return changed;
    }
}
