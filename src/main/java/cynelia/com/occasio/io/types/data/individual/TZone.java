/*
 * Wraps a time-zone identifier string, which is the only state used for equality, hashing,
 * parcelling and the string primitive. withPrimitive accepts only identifiers listed by
 * TimeZone.getAvailableIDs, while parcels and JavaScript maps are taken without that check. The
 * java.util.TimeZone is resolved from the identifier on the first getTimeZone call and cached. In
 * JavaScript the value becomes a "TimeZone" object whose "identifier" property is what with()
 * reads back.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeCasts;
import cynelia.com.occasio.io.types.TypeDefaults;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptUtil;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class TZone implements Type.Data<TZone, PrimitiveWrapper.String> {

    private final String identifier;
    /**
     * This stays null until getTimeZone is first called.
     */
    private TimeZone timeZone;

    public static cynelia.com.occasio.io.types.Creator.Data<TZone> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<TZone>() {

        @Override
        public TZone createFromParcel(Parcel source) {
            return new TZone(source.readString());
        }

        @Override
        public TZone[] newArray(int size) {
            return new TZone[size];
        }

        @Override
        public TZone with(JavaScriptValue javaScriptValue) {
            return new TZone(JavaScriptUtil.getString(javaScriptValue.asMap(), "identifier"));
        }

        @Override
        public TZone withPrimitive(PrimitiveWrapper primitiveWrapper) {
            if(!(primitiveWrapper instanceof PrimitiveWrapper.String))
                throw new IncorrectPrimitiveType();
            final PrimitiveWrapper.String string = (PrimitiveWrapper.String) primitiveWrapper;

            // TimeZone.getTimeZone returns GMT for an unknown ID, so rejection rests on
            // hasAvailableId. For example, "Mars/Base" is not listed and throws CorruptPrimitive.
            if(TimeZone.getTimeZone(string.getValue()) == null || !hasAvailableId(string.getValue()))
                throw new CorruptPrimitive();
            else
                return new TZone(string.getValue());

        }

        @Override
        public TZone cast(Type.Any any, VariableScope scope, IUpdatables updatables) {
            return TypeCasts.cast(this, any, scope, updatables);
        }
    };

    private static boolean hasAvailableId(String id) {
        // This scans every available ID on each call and matches case-sensitively, so
        // "europe/paris" fails where "Europe/Paris" passes.
        for(String availableId : TimeZone.getAvailableIDs())
            if(availableId != null && availableId.equals(id))
                return true;
        return false;
    }

    /**
     * The constructor is private, so outside code gets instances only through CREATOR.
     */
    private TZone(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        final Map<String, JavaScriptValue> valueMap = new HashMap<>();
        valueMap.put("identifier", JavaScriptValueFactory.create(identifier));
        return JavaScriptEnvironment.getInstance().createValue("TimeZone", valueMap);
    }

    @Override
    public int describeContents() {
        return TypeDefaults.typeHash(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(identifier);
    }

    public TimeZone getTimeZone() {
        if(timeZone == null) timeZone = TimeZone.getTimeZone(identifier);
        return timeZone;
    }

    @Override
    public boolean isEqualTo(TZone other) {
        // This compares the stored identifier strings, not the resolved zones, so two aliases of
        // one zone are unequal.
        return other != null && other.identifier.equals(identifier);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TZone && isEqualTo((TZone) obj);
    }

    @Override
    public int hashCode() {
        return identifier.hashCode();
    }
}
