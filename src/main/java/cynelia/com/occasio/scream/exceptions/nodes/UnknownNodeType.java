package cynelia.com.occasio.scream.exceptions.nodes;

/**
 * Thrown when a node definition cannot be parsed: its "node" value names no known node type, or
 * the JSON of a known node type is invalid (the cause then holds the JSON error).
 */
public class UnknownNodeType extends Exception {

    public UnknownNodeType(String nodeType) {
        super("Unknown node type: " + nodeType);
    }

    public UnknownNodeType(String nodeType, Throwable cause) {
        super("Invalid node of type: " + nodeType, cause);
    }
}
