/*
 * Builds a settable dynamic property from a JSON object with name, type and value entries,
 * resolving the type to a data creator through TypeFactory and logging the value it sets.
 */
package cynelia.com.occasio.io.property;

import android.text.TextUtils;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.InvalidPrimitive;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeFactory;
import cynelia.com.occasio.logging.Logger;

import org.json.JSONObject;

public class JsonDynamicProperty<T extends Type.Any<T>> extends SettableDynamicProperty<T> implements AnyProperty<T> {

    private JsonDynamicProperty(String name, Creator.Any<T> creator, T initialValue) {
        super(name, creator, initialValue);
    }

    public static <T extends Type.Data<T, ?>> JsonDynamicProperty<T> fromJson(JSONObject jData) throws Creator.TypeError, InvalidPrimitive {
        final String name = jData.optString("name");
        final String typeName = jData.optString("type");
        final Creator.Data creator = TypeFactory.getDataCreator(typeName);

        // An unknown type name aborts with a TypeError carrying that name.
        if (creator == null) {
            throw new Creator.TypeError(typeName);
        }

        Type.Data d = null;
        final Object raw = jData.opt("value");
        // An absent value, JSON null or the text "null" leaves the initial value null; any other
        // value is wrapped as a primitive and converted by the creator, which may throw
        // InvalidPrimitive.
        if (raw != null && !TextUtils.equals(raw.toString(), "null")) {
            d = (Type.Data) creator.withPrimitive(PrimitiveWrapper.fromObject(raw));
        }

        Logger.leaveBreadcrumb("SETTING " + name + " TO " + d);

        return new JsonDynamicProperty<>(name, creator, d);

    }

}
