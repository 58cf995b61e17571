/*
 * Holds a constant value of a named data type as an expression node and rebuilds that value on
 * each evaluation. A Definition is built either from a JSON object with "type" and "data"
 * properties or from a parcel holding the type name and the wrapped primitive. In both cases the
 * type name is resolved to a creator through TypeFactory. construct() turns a Definition into a
 * LiteralNode, and evaluate asks that creator to wrap the stored primitive. Parcelling the node
 * writes only its Definition.
 */
package cynelia.com.occasio.scream.nodes;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.InvalidPrimitive;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeFactory;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import org.json.JSONException;
import org.json.JSONObject;

import cynelia.com.occasio.utils.ParcelUtils;

public class LiteralNode extends Node<LiteralNode.Definition> {
    public static final String TYPE = "literal";

    public static Parcelable.Creator<LiteralNode> CREATOR = new Parcelable.Creator<LiteralNode>() {
        @Override
        public LiteralNode createFromParcel(Parcel source) {
            // The node keeps no state beyond its Definition, so reading it back means reading the
            // Definition that writeToParcel wrote.
            return new LiteralNode(ParcelUtils.readParcelable(source, Definition.class));
        }

        @Override
        public LiteralNode[] newArray(int size) {
            return new LiteralNode[size];
        }
    };

    //region Node

    @Override
    protected Type.Any evaluate(VariableScope state, IUpdatables updatables) {
        try {
            // The value is rebuilt from the stored primitive on every call. The variable scope and
            // updatables are not used, so a literal registers nothing for updates.
            return getDefinition().mDataType.withPrimitive(getDefinition().mValue);
        } catch (IncorrectPrimitiveType | CorruptPrimitive incorrectPrimitiveType) {
            incorrectPrimitiveType.printStackTrace();
        }
        // Reached only when withPrimitive rejected the primitive as the wrong type or as corrupt.
        // The error is printed and callers get null instead of an exception.
        return null;
    }

    //endregion

    //region Parcelable

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeParcelable(dest, flags, getDefinition());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    //endregion

    //region Entity

    private LiteralNode(Definition definition) {
        super(definition);
    }

    //endregion

    //region Definition

    public static class Definition implements Node.Definition {
        //region Instance variables

        private final String mDataTypeName;

        /**
         * Resolved from mDataTypeName when the Definition is built. Only the name goes into a
         * parcel, so the creator is looked up again on every read.
         */
        private final cynelia.com.occasio.io.types.Creator.Data<?> mDataType;

        private final PrimitiveWrapper mValue;

        //endregion

        //region Parcelable

        public static Parcelable.Creator<Definition> CREATOR = new Parcelable.Creator<Definition>() {
            @Override
            public Definition createFromParcel(Parcel source) {
                // Reads in the order writeToParcel writes: the type name first, then the wrapped
                // value.
                String type = source.readString();
                PrimitiveWrapper value = ParcelUtils.readParcelable(source, PrimitiveWrapper.class);

                return new Definition(type, value);
            }

            @Override
            public Definition[] newArray(int size) {
                return new Definition[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the type name rather than the creator, because createFromParcel resolves the
            // creator again through the public constructor.
            dest.writeString(mDataTypeName);
            ParcelUtils.writeParcelable(dest, flags, mValue);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        //endregion

        //region Definition

        @Override
        public Node construct() {
            return new LiteralNode(this);
        }

        //endregion

        //region Entity

        public Definition(String typeName, PrimitiveWrapper value) {
            mDataTypeName = typeName;
            mDataType = TypeFactory.getCreator(typeName);
            mValue = value;
        }

        public Definition(JSONObject definition) throws JSONException {
            mDataTypeName = definition.optString("type");
            if (mDataTypeName == null) {
                throw new JSONException("Type property not found or is invalid");
            }

            // An unknown type name is rejected here, so a Definition built from JSON holds a
            // creator.
            cynelia.com.occasio.io.types.Creator.Data<?> type = TypeFactory.getCreator(mDataTypeName);
            if (type == null) {
                throw new JSONException("Type not found: " + mDataTypeName);
            } else {
                mDataType = type;
            }

            try {
                // opt accepts any JSON value under "data". A value that
                // PrimitiveWrapper.fromObject rejects is rethrown as a JSONException, so callers
                // handle only one parse error type.
                mValue = PrimitiveWrapper.fromObject(definition.opt("data"));
            } catch (InvalidPrimitive p) {
                throw new JSONException("Data property not found or is invalid");
            }
        }

        //endregion
    }

    //endregion
}
