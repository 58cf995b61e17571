/*
 * Expression node whose value is a constant Enumeration built from a tag name. The Definition
 * holds that Enumeration, created from the JSON "name" string or read from a parcel. Evaluation
 * returns the stored instance and does not use the scope or updatables. Parcelling the node writes
 * only the Definition.
 */
package cynelia.com.occasio.scream.nodes;

import android.os.Parcel;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import org.json.JSONException;
import org.json.JSONObject;

import cynelia.com.occasio.utils.ParcelUtils;

public class TagNode extends Node<TagNode.Definition> {
    //region Constants

    public static final String TYPE = "tag";

    /**
     * Typed with the imported io.types Creator interface, which declares the createFromParcel and
     * newArray methods overridden here.
     */
    public static Creator<TagNode> CREATOR = new Creator<TagNode>() {
        @Override
        public TagNode createFromParcel(Parcel source) {
            return new TagNode(ParcelUtils.readParcelable(source, Definition.class));
        }

        @Override
        public TagNode[] newArray(int size) {
            return new TagNode[size];
        }
    };

    //endregion

    //region Node

    @Override
    protected Enumeration evaluate(VariableScope state, IUpdatables events) {
        // Returns the same stored Enumeration instance on every evaluation.
        return getDefinition().tag;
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

    private TagNode(Definition definition) {
        super(definition);
    }

    //endregion

    //region Definition

    public static class Definition implements Node.Definition {
        //region Instance variables

        private final Enumeration tag;

        //endregion

        //region Parcelable

        public static Creator<Definition> CREATOR = new Creator<Definition>() {
            @Override
            public Definition createFromParcel(Parcel source) {
                return new Definition(ParcelUtils.readParcelable(source, Enumeration.class));
            }

            @Override
            public Definition[] newArray(int size) {
                return new Definition[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only the Enumeration is written; createFromParcel reads it back through the private
            // constructor.
            ParcelUtils.writeParcelable(dest, flags, tag);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        //endregion

        //region Definition

        @Override
        public Node construct() {
            return new TagNode(this);
        }

        //endregion

        //region Entity

        private Definition(Enumeration tag) {
            this.tag = tag;
        }

        public Definition(JSONObject definition) throws JSONException {
            // Rejects a missing name and a name that is not a JSON string. For example, {"name":
            // 5} fails here instead of becoming a tag.
            if (!definition.has("name") || !(definition.get("name") instanceof String)) {
                throw new JSONException("Name property not found or is invalid");
            }

            this.tag = new Enumeration(definition.getString("name"));
        }

        //endregion
    }

    //endregion
}
