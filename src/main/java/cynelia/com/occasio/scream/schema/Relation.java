/*
 * A Relation describes one named link from an entity to a target entity: its cardinality (many or
 * single) and, optionally, the name of the matching relation on the target side. It is built from
 * schema JSON, where the target entity is resolved through the Schema, or from explicit values and
 * parcels.
 */
package cynelia.com.occasio.scream.schema;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.utils.ParcelUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Relation implements Parcelable {

    private final String mRelationName;
    private final Entity mEntity;
    private final String mInvertedRelationName;
    private final boolean mMany;

    /**
     * Requires a non-null object with "entity" and "many" keys and throws JSONException otherwise;
     * "inverse" is optional.
     */
    public Relation(String relationName, JSONObject jsonObject, Schema schema) throws JSONException {
        mRelationName = relationName;

        if (jsonObject == null) {
            throw new JSONException("Json is null");
        }

        String entityName = jsonObject.getString("entity");

        // The target may not resolve; Record skips relations whose entity is null when loading
        // ids.
        mEntity = schema.getEntity(entityName);

        // Falls back to null, which Record reads as having no inverse side to keep in sync.
        mInvertedRelationName = jsonObject.optString("inverse", null);

        if (!jsonObject.has("many")) {
            throw new JSONException("Inverted relation name key not found");
        }

        // getBoolean also throws when the value is neither a boolean nor a "true"/"false" string.
        mMany = jsonObject.getBoolean("many");
    }

    public Relation(String relationName, Entity entity, String inverseRelationName, boolean many) {
        mRelationName = relationName;
        mEntity = entity;
        mInvertedRelationName = inverseRelationName;
        mMany = many;
    }

    public Entity getEntity() {
        return mEntity;
    }

    public String getInvertedRelationName() {
        return mInvertedRelationName;
    }

    public String getRelationName() {
        return mRelationName;
    }

    public boolean isMany() {
        return mMany;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Field order must match createFromParcel: name, entity, inverse name, then a byte
        // encoding the cardinality.
        out.writeString(mRelationName);
        ParcelUtils.writeParcelable(out, flags, mEntity);
        out.writeString(mInvertedRelationName);
        out.writeByte((byte) (mMany ? 1 : 0));
    }

    public static final Creator<Relation> CREATOR = new Creator<Relation>() {

        @Override
        public Relation createFromParcel(Parcel in) {
            String relationName = in.readString();
            Entity entity = ParcelUtils.readParcelable(in, Entity.class);
            String inverseRelationName = in.readString();
            // Any non-zero byte reads as to-many.
            boolean many = in.readByte() != 0;
            return new Relation(relationName, entity, inverseRelationName, many);
        }

        @Override
        public Relation[] newArray(int size) {
            return new Relation[size];
        }
    };
}
