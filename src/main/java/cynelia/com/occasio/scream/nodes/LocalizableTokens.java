/*
 * Expression node that fetches application data by key and fills it with named tokens computed
 * from child expressions. The Definition maps each token name to a child node definition, parsed
 * from the "tokens" JSON object through NodeDefinitionParser or read from a parcel. When the node
 * is built, MapConstructor.copyOf fills mTokens from that definition map. Each evaluation
 * evaluates every child in the current scope and passes the resulting name-to-Text map, together
 * with the key, to BaseOccasioApplication.getData. Parcelling writes only the Definition.
 */
package cynelia.com.occasio.scream.nodes;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.scream.exceptions.nodes.UnknownNodeType;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.MapConstructor;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import cynelia.com.occasio.utils.ParcelUtils;

public class LocalizableTokens extends Node<LocalizableTokens.Definition> {
    public static final String TYPE = "localizable_tokens";

    public static Parcelable.Creator<LocalizableTokens> CREATOR = new Parcelable.Creator<LocalizableTokens>() {
        @Override
        public LocalizableTokens createFromParcel(Parcel source) {
            return new LocalizableTokens(ParcelUtils.readParcelable(source, Definition.class));
        }

        @Override
        public LocalizableTokens[] newArray(int size) {
            return new LocalizableTokens[size];
        }
    };

    //region Node

    @Override
    protected Type.Any evaluate(VariableScope state, IUpdatables updatables) {
        try {
            HashMap<String, Text> tokens =
                    new HashMap<String, Text>();

            Node value;
            // Every child gets the same scope and updatables as this node, so values the children
            // depend on are registered with this node's caller.
            for (Map.Entry<String, Node> entry : mTokens.entrySet()) {
                value = entry.getValue();

                Text tokenValue;

                Type.Any tokenUnpackedValue = value.value(state, updatables);
                // A child that yields anything other than Text, including null, still gets an
                // entry, but with a null value. For example, a child returning a number under
                // "count" gives count -> null in the map passed to getData.
                if (tokenUnpackedValue instanceof Text) {
                    tokenValue = (Text) tokenUnpackedValue;
                } else {
                    tokenValue = null;
                }

                tokens.put(entry.getKey(), tokenValue);
            }

            return BaseOccasioApplication.getData(getDefinition().mKey, tokens);
        } catch (IncorrectPrimitiveType | CorruptPrimitive incorrectPrimitiveType) {
            // Only errors from getData are caught here. They are printed, and the node then yields
            // null.
            incorrectPrimitiveType.printStackTrace();
        }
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

    //region Instance

    private final Map<String, Node> mTokens;

    private LocalizableTokens(Definition definition) {
        super(definition);

        // Child nodes are made once, when the node is built, and are reused on every evaluation.
        mTokens = MapConstructor.copyOf(definition.mTokens);
    }

    //endregion

    //region Definition

    public static class Definition implements Node.Definition {
        //region Instance variables

        private final String mKey;

        /**
         * Keys are token names taken from the JSON "tokens" object; values are the parsed child
         * definitions.
         */
        private final Map<String, Node.Definition> mTokens;

        //endregion

        //region Parcelable

        public static Parcelable.Creator<Definition> CREATOR = new Parcelable.Creator<Definition>() {
            @Override
            public Definition createFromParcel(Parcel source) {
                // Reads the key and then the token map, in the order writeToParcel writes them.
                return new Definition(
                        source.readString(),
                        ParcelUtils.readParcelableMap(source, Node.Definition.class));
            }

            @Override
            public Definition[] newArray(int size) {
                return new Definition[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mKey);
            ParcelUtils.writeParcelableMap(dest, mTokens);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        //endregion

        //region Definition

        @Override
        public Node construct() {
            return new LocalizableTokens(this);
        }

        //endregion

        //region Entity

        public Definition(String key, Map<String, Node.Definition> tokens) {
            mKey = key;
            mTokens = tokens;
        }

        public Definition(JSONObject definition) throws UnknownNodeType, JSONException {
            mKey = definition.getString("key");

            // getJSONObject throws when "tokens" is missing or is not an object, so a key with no
            // tokens still needs an empty "tokens" object.
            JSONObject tokens = definition.getJSONObject("tokens");

            Iterator<String> keys = tokens.keys();
            mTokens = new HashMap<String, Node.Definition>();
            while(keys.hasNext()) {
                String key = keys.next();
                // Each token value must itself be a JSON object; any other value makes
                // getJSONObject throw and aborts the whole Definition.
                JSONObject token = tokens.getJSONObject(key);
                // An UnknownNodeType from the parser for any one token propagates out of the
                // constructor.
                mTokens.put(key, NodeDefinitionParser.parse(token));
            }
        }

        //endregion
    }

    //endregion
}
