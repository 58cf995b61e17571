/*
 * Expression node that builds a Struct from named member expressions. The Definition maps member
 * names to child node definitions, parsed from a JSON "members" array of objects that each have a
 * "name" and an "expr". When the node is built from a Definition, MapConstructor.copyOf fills its
 * member map. Each evaluation evaluates every child in the given scope and collects the results
 * under their names in a new Struct. Parcelling writes both the Definition and the member node
 * map, and reading back passes both to the public constructor.
 */
package cynelia.com.occasio.scream.nodes;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.any.Struct;
import cynelia.com.occasio.scream.exceptions.nodes.UnknownNodeType;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.MapConstructor;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import cynelia.com.occasio.utils.ParcelUtils;

public class StructLiteralNode extends Node<StructLiteralNode.Definition> {
    //region Constants

    public static final String TYPE = "struct_literal";

    public static final Parcelable.Creator<StructLiteralNode> CREATOR = new Parcelable.Creator<StructLiteralNode>() {
        @Override
        public StructLiteralNode createFromParcel(Parcel source) {
            // Reads the Definition and then the member node map, the order writeToParcel writes
            // them.
            return new StructLiteralNode(ParcelUtils.readParcelable(source, Definition.class),
                    ParcelUtils.readParcelableMap(source, Node.class));
        }

        @Override
        public StructLiteralNode[] newArray(int size) {
            return new StructLiteralNode[size];
        }
    };

    //endregion

    //region Instance Variables

    private final Map<String, Node> mMembers;

    //endregion

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeParcelable(dest, flags, getDefinition());
        ParcelUtils.writeParcelableMap(dest, mMembers);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    protected Struct evaluate(VariableScope state, IUpdatables updatables) {
        // A new map is built on each evaluation. A member whose child yields null is stored with a
        // null value rather than left out.
        HashMap<String, Type.Any> members = new HashMap<String, Type.Any>();
        for (Map.Entry<String, Node> entry : mMembers.entrySet()) {
            members.put(entry.getKey(), entry.getValue().value(state, updatables));
        }

        return new Struct(members);
    }

    //region Entity

    public StructLiteralNode(Definition definition, Map<String, Node> members) {
        super(definition);

        // The given map is stored as the member map; it is not rebuilt from the Definition.
        mMembers = members;
    }

    private StructLiteralNode(Definition definition) {
        super(definition);

        // Used by Definition.construct, which builds the member nodes from the definition map.
        mMembers = MapConstructor.copyOf(definition.mMembers);
    }

    //endregion

    //region Definition

    public static class Definition implements Node.Definition {
        //region Constants

        public static final Parcelable.Creator<Definition> CREATOR = new Parcelable.Creator<Definition>() {
            @Override
            public Definition createFromParcel(Parcel source) {
                return new Definition(ParcelUtils.readParcelableMap(source, Node.Definition.class));
            }

            @Override
            public Definition[] newArray(int size) {
                return new Definition[size];
            }
        };

        //endregion

        //region Instance Variables

        private final Map<String, Node.Definition> mMembers;

        //endregion

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            ParcelUtils.writeParcelableMap(dest, mMembers);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public Node construct() {
            return new StructLiteralNode(this);
        }

        //region Entity

        private Definition(Map<String, Node.Definition> members) {
            mMembers = members;
        }

        public Definition(JSONObject definition) throws UnknownNodeType {
            // optJSONArray gives null when "members" is missing or is not an array, which leaves
            // an empty member map and so an empty Struct.
            JSONArray members = definition.optJSONArray("members");
            mMembers = new HashMap<String, Node.Definition>();
            if (members != null && members.length() > 0) {
                for (int i = 0; i < members.length(); ++i) {
                    // If two entries share a name, the later one replaces the earlier in the
                    // HashMap.
                    JSONObject member = members.optJSONObject(i);
                    mMembers.put(member.optString("name"),
                            NodeDefinitionParser.parse(member.optJSONObject("expr")));
                }
            }
        }

        //endregion
    }

    //endregion
}
