/*
 * An identifier pairs an integer id with a source (global, user or temporary), and both take part
 * in equality and hashing, so the same id from two sources names two different records. It
 * converts to JSON with lowercase source names, to a short description with a one-letter prefix,
 * and to parcels, where the source is stored by its enum ordinal.
 */
package cynelia.com.occasio.scream.schema;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordIdentifier implements Parcelable {

    private static final String TAG = "RecordIdentifier";

    /**
     * Parcels store the ordinal, so reordering or inserting constants changes how identifiers
     * already written to a parcel read back.
     */
    public enum Source {
        Global,
        User,
        Temporary
    }

    public final int mId;
    private final Source mSource;

    public RecordIdentifier(int id, Source source) {
        mId = id;
        mSource = source;
    }

    /**
     * Accepts lowercase or capitalised names and returns null for anything else; a null argument
     * throws NullPointerException from the string switch.
     */
    public static Source fromString(String sourceStr) {
        switch(sourceStr) {
            case "temporary":
            case "Temporary":
                return Source.Temporary;
            case "global":
            case "Global":
                return Source.Global;
            case "user":
            case "User":
                return Source.User;
        }

        return null;
    }

    public void addToJson(JSONObject jsonObject) throws JSONException {
        jsonObject.put("source", getSourceAsString());
        jsonObject.put("id", mId);
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof RecordIdentifier) {
            RecordIdentifier r = (RecordIdentifier)o;
            return r.getId() == this.getId() && r.getSource() == this.getSource();
        }
        return false;
    }

    /**
     * Prefixes the id with g, t or u; for example User id 5 gives "u5".
     */
    public String getDescription() {
        String str = "";
        switch(mSource) {
            case Global:
                str = "g";
                break;
            case Temporary:
                str = "t";
                break;
            case User:
                str = "u";
                break;
        }

        return str + String.valueOf(mId);
    }

    public int getId() {
        return mId;
    }

    public Source getSource() {
        return mSource;
    }

    public String getSourceAsString() {
        switch(mSource) {
            case Global:
                return "global";
            case Temporary:
                return "temporary";
            case User:
                return "user";
        }
        return "temporary";
    }

    @Override
    public int hashCode() {
        return Objects.hash(mId, mSource);
    }

    /**
     * True only for the User source.
     */
    public boolean isUserCreation() {
        switch(mSource) {
            case User:
                return true;
            case Temporary:
            case Global:
                return false;
        }

        return false;
    }

    @Override
    public String toString() {
        return "mId: " + mId + ", mSource: " + mSource;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mId);
        out.writeInt(mSource.ordinal());
    }

    public static final Creator<RecordIdentifier> CREATOR = new Creator<RecordIdentifier>() {
        @Override
        public RecordIdentifier createFromParcel(Parcel in) {
            // Reads the id first, then the source ordinal, matching writeToParcel; an ordinal
            // outside Source's range throws.
            return new RecordIdentifier(in.readInt(), Source.values()[in.readInt()]);
        }

        @Override
        public RecordIdentifier[] newArray(int size) {
            return new RecordIdentifier[size];
        }
    };
}
