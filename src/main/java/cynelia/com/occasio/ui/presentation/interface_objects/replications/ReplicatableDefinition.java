package cynelia.com.occasio.ui.presentation.interface_objects.replications;

import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.scream.nodes.NodeDefinitionParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "replicable" part of a definition: the expression giving the collection, and the name of the
 * variable that holds each item in its object's scope.
 */
public class ReplicatableDefinition {

  private static final String COLLECTION = "collection";
  private static final String VARIABLE = "variable";

  private final Node.Definition mCollectionNode;
  private final String mVariable;

  public ReplicatableDefinition(JSONObject replicable) throws JSONException {
    // Without a collection expression the node stays null, which replicates over an empty
    // collection.
    JSONObject collection = replicable.optJSONObject(COLLECTION);
    if (collection != null) {
      try {
        mCollectionNode = NodeDefinitionParser.parse(collection);
      } catch (Exception e) {
        throw new JSONException("Replicable collection could not be parsed: " + e.getMessage());
      }
    } else {
      mCollectionNode = null;
    }
    mVariable = replicable.getString(VARIABLE);
  }

  public Node.Definition getCollectionNode() {
    return mCollectionNode;
  }

  public String getVariable() {
    return mVariable;
  }
}
