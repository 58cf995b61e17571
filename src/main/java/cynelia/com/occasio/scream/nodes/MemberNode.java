/*
 * Expression node that evaluates an inner expression and then follows a fixed path of member names
 * into the result. lookup walks the path one index at a time. A Type.Member is subscripted with
 * the current name. A Collection has the rest of the path applied to each element, and the
 * non-null results are gathered into a StaticGenericCollection. Any UpdatingType met along the way
 * is added to the updatables. The Definition holds the inner node definition and the name array,
 * read from the JSON "object" and "members" properties or from a parcel.
 */
package cynelia.com.occasio.scream.nodes;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.exceptions.nodes.UnknownNodeType;
import cynelia.com.occasio.scream.schema.collections.Collection;
import cynelia.com.occasio.scream.schema.collections.StaticGenericCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cynelia.com.occasio.utils.ParcelUtils;

public class MemberNode extends Node<MemberNode.Definition> {
    //region Constants

    public static final String TAG = "MemberNode";
    public static final String TYPE = "member";

    public static Parcelable.Creator<MemberNode> CREATOR = new Parcelable.Creator<MemberNode>() {
        @Override
        public MemberNode createFromParcel(Parcel source) {
            return new MemberNode(ParcelUtils.readParcelable(source, Definition.class));
        }

        @Override
        public MemberNode[] newArray(int size) {
            return new MemberNode[size];
        }
    };

    //endregion

    //region Instance variables

    private final Node mNode;

    //endregion

    private Type.Any lookup(Type.Any target, int index, VariableScope globalState, IUpdatables updatables) {
        // Registration happens before the end-of-path check, so the final value and every value
        // passed along the way report their changes to the caller.
        if (target instanceof UpdatingType) {
            updatables.add((UpdatingType) target);
        }

        // The path is done, and whatever was reached is returned, null included. With members
        // {"a", "b"}, this branch is hit at index 2.
        if (index == getDefinition().mMembers.length) {
            return target;
        } else if (target instanceof Collection) {
            // Applies the remaining lookup to every element of the collection
            List<Type.Any> values = ((Collection) target).staticValues(updatables).getValues();
            List<Type.Any> subResults = new ArrayList<Type.Any>();
            for (Type.Any value : values) {
                // The index is passed on unchanged, so each element is looked up at the same
                // member name as the collection itself.
                Type.Any subResult = lookup(value, index, globalState, updatables);
                if (subResult != null) {
                    // Elements whose lookup gives null are dropped. For example, three elements
                    // where one yields null give a two-element collection.
                    subResults.add(subResult);
                }
            }

            return new StaticGenericCollection(subResults);
        } else if (target instanceof Type.Member) {
            Type.Member<?> member = (Type.Member<?>) target;
            // Subscripts with the current name and recurses with the next index. If the subscript
            // returns null, the walk ends with null, whether or not the path is finished.
            return lookup(member.subscript(getDefinition().mMembers[index], updatables), index + 1, globalState, updatables);
        }

        // Reached when path remains but the value is neither a collection nor a Type.Member, for
        // example a plain value or null.
        return null;
    }

    //region Node

    @Override
    protected Type.Any evaluate(VariableScope state, IUpdatables updatables) {
        // Starts the walk at index 0 with the inner node's value, computed in the same scope and
        // with the same updatables.
        return lookup(mNode.value(state, updatables), 0, state, updatables);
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

    public MemberNode(Node node, String...members) {
        // Only the given node's definition is kept, so the private constructor builds a new inner
        // node from it rather than reusing the one passed in.
        this(new MemberNode.Definition(node.getDefinition(), members));
    }

    private MemberNode(Definition definition) {
        super(definition);

        // The inner node is built once per MemberNode and is evaluated again on every call to
        // evaluate.
        mNode = definition.mNode.construct();
    }

    //endregion

    //region Definition

    public static class Definition implements Node.Definition {
        //region Instance variables

        public final Node.Definition mNode;

        public final String[] mMembers;

        //endregion

        //region Parcelable

        public static Parcelable.Creator<Definition> CREATOR = new Parcelable.Creator<Definition>() {
            @Override
            public Definition createFromParcel(Parcel source) {
                // Reads the inner definition before the name array, the order writeToParcel uses.
                return new Definition(
                        ParcelUtils.readParcelable(source, Node.Definition.class),
                        source.createStringArray());
            }

            @Override
            public Definition[] newArray(int size) {
                return new Definition[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            ParcelUtils.writeParcelable(dest, flags, mNode);
            dest.writeStringArray(mMembers);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        //endregion

        //region Definition

        @Override
        public Node construct() {
            return new MemberNode(this);
        }

        //endregion

        //region Entity

        public Definition(Node.Definition node, String...keys) {
            mNode = node;
            mMembers = keys;
        }

        public Definition(JSONObject definition) throws UnknownNodeType, JSONException {
            JSONArray members = definition.getJSONArray("members");
            if (members == null) {
                throw new JSONException("The members node was not found or was invalid.");
            }

            List<String> keys = new ArrayList<String>();
            for (int i = 0; i < members.length(); i++) {
                String member = members.getString(i);
                keys.add(member);
            }

            // The array is sized from the JSON length, which equals the list size, so toArray
            // fills and returns it.
            mMembers = keys.toArray(new String[members.length()]);

            JSONObject jsonObject = definition.getJSONObject("object");
            if (jsonObject == null) {
                throw new JSONException("The object node was not found or was invalid.");
            }

            // The object is parsed after the members, so a bad "members" array fails before
            // "object" is read.
            mNode = NodeDefinitionParser.parse(jsonObject);
        }

        //endregion
    }

    //endregion
}
