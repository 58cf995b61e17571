/*
 * Holds a record of named values, and subscript lets callers read a field by key. Equality is
 * structural: both maps need the same keys, and each pair of values must share a runtime class and
 * be isEqualTo. The map is converted field by field into a JavaScript map and is parcelled through
 * the ParcelUtils map helpers.
 */
package cynelia.com.occasio.io.types.any;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeDefaults;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.update_notifications.IUpdatables;

import cynelia.com.occasio.utils.ParcelUtils;

import java.util.HashMap;
import java.util.Map;

public class Struct implements Type.Member<Struct> {

    public static final Parcelable.Creator<Struct> CREATOR = new cynelia.com.occasio.io.types.Creator<Struct>() {
        public Struct createFromParcel(Parcel in) {
            return new Struct(ParcelUtils.readParcelableMap(in, Type.Any.class));
        }

        public Struct[] newArray(int size) {
            return new Struct[size];
        }
    };
    /**
     * May be null; subscript, toString and createJavaScriptValue allow for that.
     */
    private final Map<String, Type.Any> fields;

    public Struct(final Map<String, Type.Any> fields) {
        super();
        this.fields = fields;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean isEqualTo(final Struct value) {
        boolean result = false;
        if (value != null) {
            final Map<String, Type.Any> struct1 = fields;
            final Map<String, Type.Any> struct2 = value.getFields();
            // Differing key sets end the check as unequal, for example {a} against {a, b}.
            if (struct1.keySet().equals(struct2.keySet())) {
                if (struct1.keySet().size() == 0) {
                    result = true;
                } else {
                    result = true;
                    for (final String key : struct1.keySet()) {
                        final Type.Any val1 = struct1.get(key);
                        final Type.Any val2 = struct2.get(key);
                        // A null on either side, or values of different classes, ends the loop as
                        // unequal; the class check means the raw isEqualTo call only sees a value
                        // of its own class. Example: {a: Bool(true)} against {a: Bool(true)} is
                        // equal, but against {a: Bool(false)} it is not.
                        if (val1 == null || val2 == null || val1.getClass() != val2.getClass() || !val1.isEqualTo(val2)) {
                            result = false;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }


    @Override
    public JavaScriptValue createJavaScriptValue() {
        final HashMap<String,JavaScriptValue> values = new HashMap<>();
        if(fields != null){
            for (Map.Entry<String, Type.Any> entry : fields.entrySet()) {
                final String key = entry.getKey();
                final JavaScriptValue value =
                        entry.getValue() != null ? entry.getValue().createJavaScriptValue() : null;
                // Null keys are left out of the JavaScript map, as are fields whose value is null
                // or converts to null.
                if(key != null && value != null){
                    values.put(key, value);
                }
            }
        }
        return JavaScriptValueFactory.create(values);
    }

    @Override
    public Type.Any subscript(final String key, final IUpdatables updatables){
        // Gives null both for a missing key and for a null map; updatables is not used.
        return fields == null ? null : fields.get(key);
    }

    public Map<String, Type.Any> getFields() {
        return fields;
    }

    @Override
    public String toString() {
        return fields == null ? "value is null" : fields.toString();
    }

    @Override
    public int describeContents() {
        return TypeDefaults.typeHash(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeParcelableMap(dest, fields);
    }
}
