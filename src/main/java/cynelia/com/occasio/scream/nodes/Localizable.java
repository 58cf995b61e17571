/*
 * Expression node that evaluates to application data looked up by a fixed key through
 * BaseOccasioApplication.getData. The Definition holds only that key, which is read from the JSON
 * "key" property or from a single parcel string. construct() wraps the Definition in a node, and
 * parcelling the node writes just the Definition. Evaluation does not use the variable scope or
 * the updatables; the node passes getData only the key.
 */
package cynelia.com.occasio.scream.nodes;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import org.json.JSONException;
import org.json.JSONObject;

import cynelia.com.occasio.utils.ParcelUtils;

public class Localizable extends Node<Localizable.Definition> {
    public static final String TYPE = "localizable";

    public static Parcelable.Creator<Localizable> CREATOR = new Parcelable.Creator<Localizable>() {
        @Override
        public Localizable createFromParcel(Parcel source) {
            return new Localizable(ParcelUtils.readParcelable(source, Definition.class));
        }

        @Override
        public Localizable[] newArray(int size) {
            return new Localizable[size];
        }
    };

    //region Node

    @Override
    protected Type.Any evaluate(VariableScope state, IUpdatables updatables) {
        try {
            // getData can report an incorrect or corrupt primitive. Either error is printed and
            // the node yields null instead of passing the error on.
            return BaseOccasioApplication.getData(getDefinition().mKey);
        } catch (IncorrectPrimitiveType | CorruptPrimitive incorrectPrimitiveType) {
            incorrectPrimitiveType.printStackTrace();
        }
        return null;
    }

    //endregion

    //region Parcelable

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the Definition is written, because the node has no other state; CREATOR reads it
        // back the same way.
        ParcelUtils.writeParcelable(dest, flags, getDefinition());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    //endregion

    //region Entity

    private Localizable(Definition definition) {
        super(definition);
    }

    //endregion

    //region Definition

    public static class Definition implements Node.Definition {
        //region Instance variables

        private final String mKey;

        //endregion

        //region Parcelable

        public static Parcelable.Creator<Definition> CREATOR = new Parcelable.Creator<Definition>() {
            @Override
            public Definition createFromParcel(Parcel source) {
                // Mirrors writeToParcel, which writes the key as one string.
                return new Definition(source.readString());
            }

            @Override
            public Definition[] newArray(int size) {
                return new Definition[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mKey);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        //endregion

        //region Definition

        @Override
        public Node construct() {
            return new Localizable(this);
        }

        //endregion

        //region Entity

        public Definition(String key) {
            mKey = key;
        }

        public Definition(JSONObject definition) throws JSONException {
            // getString throws JSONException when "key" is missing, so a Definition parsed from
            // JSON carries a key.
            mKey = definition.getString("key");
        }

        //endregion
    }

    //endregion
}
