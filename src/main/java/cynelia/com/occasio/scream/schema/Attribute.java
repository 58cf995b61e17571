/*
 * Describes one named schema attribute and its data type, resolving the type name to a data
 * creator through TypeFactory. It is built either from a name and a type name or from a JSON
 * object's "type" field. It is written to a Parcel as just those two strings, so unparcelling
 * re-resolves the creator through the first constructor.
 */
package cynelia.com.occasio.scream.schema;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class Attribute<T extends Type.Data> implements Parcelable {

    private final String mAttributeName;
    private final String mTypeName;
    private final cynelia.com.occasio.io.types.Creator.Data<T> mDataType;

    public Attribute(String attributeName, String typeName) {
        mAttributeName = attributeName;
        mTypeName = typeName;
        mDataType = (cynelia.com.occasio.io.types.Creator.Data<T>) TypeFactory.getDataCreator(mTypeName);
    }

    public static final Creator<Attribute> CREATOR = new Creator<Attribute>() {
        @Override
        public Attribute createFromParcel(Parcel in) {
            // Reads the name and then the type name, the same order writeToParcel writes them;
            // changing the order on either side would swap the two fields.
            return new Attribute(in.readString(), in.readString());
        }

        @Override
        public Attribute[] newArray(int size) {
            return new Attribute[size];
        }
    };

    public Attribute(String attributeName, JSONObject jsonObject) throws JSONException {
        mAttributeName = attributeName;

        if (jsonObject == null) {
            throw new JSONException("null json");
        }

        // getString throws JSONException when the "type" key is absent, so a missing type fails
        // construction.
        mTypeName = jsonObject.getString("type");

        mDataType = (cynelia.com.occasio.io.types.Creator.Data<T>) TypeFactory.getDataCreator(mTypeName);

        // An unknown type name is reported as a JSONException that names the type.
        if (mDataType == null) {
            throw new JSONException("Type not found: " + mTypeName);
        }
    }

    public cynelia.com.occasio.io.types.Creator.Data<T> getDataType() {
        return mDataType;
    }

    public String getName() {
        return mAttributeName;
    }

    public String getTypeName() {
        return mTypeName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mAttributeName);
        parcel.writeString(mTypeName);
    }
}
