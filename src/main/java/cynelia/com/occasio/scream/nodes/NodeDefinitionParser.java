package cynelia.com.occasio.scream.nodes;

import cynelia.com.occasio.scream.exceptions.nodes.UnknownNodeType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds node definitions from their JSON. The node kind is named by the "node" key, and each kind
 * reads the rest of the object itself.
 */
public final class NodeDefinitionParser {

    private static final String PROPERTY_node = "node";

    private NodeDefinitionParser() {}

    /**
     * True when the object names a node kind, that is, it holds a "node" string.
     */
    public static boolean isNodeDefinition(JSONObject json) {
        return json != null && json.opt(PROPERTY_node) instanceof String;
    }

    public static Node.Definition parse(JSONObject json) throws UnknownNodeType {
        return parse(json, false);
    }

    /**
     * isMap is passed on only to a function node, where it picks the accuracy of "userLocation".
     * A null object, an unknown "node" value, and invalid JSON for a known kind all throw
     * UnknownNodeType.
     */
    public static Node.Definition parse(JSONObject json, boolean isMap) throws UnknownNodeType {
        if (json == null) {
            throw new UnknownNodeType(null);
        }

        String type = json.optString(PROPERTY_node);
        try {
            switch (type) {
                case LiteralNode.TYPE:
                    return new LiteralNode.Definition(json);
                case VariableNode.TYPE:
                    return new VariableNode.Definition(json);
                case MemberNode.TYPE:
                    return new MemberNode.Definition(json);
                case FunctionNode.TYPE:
                    return new FunctionNode.Definition(json, isMap);
                case ClosureNode.TYPE:
                    return new ClosureNode.Definition(json);
                case CollectionNode.TYPE:
                    return new CollectionNode.Definition(json);
                case CollectionLiteralNode.TYPE:
                    return new CollectionLiteralNode.Definition(json);
                case StructLiteralNode.TYPE:
                    return new StructLiteralNode.Definition(json);
                case TagNode.TYPE:
                    return new TagNode.Definition(json);
                case TokensNode.TYPE:
                    return new TokensNode.Definition(json);
                case Localizable.TYPE:
                    return new Localizable.Definition(json);
                case LocalizableTokens.TYPE:
                    return new LocalizableTokens.Definition(json);
                case NullNode.TYPE:
                    return new NullNode.Definition();
                default:
                    throw new UnknownNodeType(type);
            }
        } catch (JSONException e) {
            throw new UnknownNodeType(type, e);
        }
    }
}
