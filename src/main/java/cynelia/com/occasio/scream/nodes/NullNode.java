/*
 * Expression node that always evaluates to null. Its Definition has no fields, so the Definition
 * writes nothing to a parcel and each read produces a new empty Definition.
 */
package cynelia.com.occasio.scream.nodes;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import cynelia.com.occasio.utils.ParcelUtils;

public class NullNode extends Node<NullNode.Definition> {
    public static final String TYPE = "null";

    public static Parcelable.Creator<NullNode> CREATOR = new Parcelable.Creator<NullNode>() {
        @Override
        public NullNode createFromParcel(Parcel source) {
            return new NullNode(ParcelUtils.readParcelable(source, Definition.class));
        }

        @Override
        public NullNode[] newArray(int size) {
            return new NullNode[size];
        }
    };

    //region Node

    @Override
    protected Type.Any evaluate(VariableScope state, IUpdatables updatables) {
        // The value does not depend on the scope, and nothing is added to the updatables.
        return null;
    }

    //endregion

    //region Parcelable

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The node still writes its Definition, matching the other node types, so CREATOR can read
        // a Definition back in the same way.
        ParcelUtils.writeParcelable(dest, flags, getDefinition());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    //endregion

    //region Instance

    private NullNode(Definition definition) {
        super(definition);
    }

    //endregion

    //region Definition

    public static class Definition implements Node.Definition {
        //region Parcelable

        public static Parcelable.Creator<Definition> CREATOR = new Parcelable.Creator<Definition>() {
            @Override
            public Definition createFromParcel(Parcel source) {
                // Nothing was written for the Definition, so nothing is read; each call returns a
                // new instance.
                return new Definition();
            }

            @Override
            public Definition[] newArray(int size) {
                return new Definition[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) { }

        @Override
        public int describeContents() {
            return 0;
        }

        //endregion

        //region Definition

        @Override
        public Node construct() {
            // Each construct() call returns a new NullNode that shares this Definition.
            return new NullNode(this);
        }

        //endregion
    }

    //endregion
}
