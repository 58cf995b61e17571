/*
 * Parses a segue action from JSON: a required integer "target" and an optional "connections" array
 * whose entries name an "interface_connection" and give a node definition under "value". Each time
 * a performer is requested, the stored connections are evaluated against that scope into a new
 * SegueConnections. A subclass then builds the concrete SegueAction from the condition, the target
 * and those values.
 */
package cynelia.com.occasio.actions.segue;

import cynelia.com.occasio.actions.ActionPerformer;
import cynelia.com.occasio.actions.ConditionalAction;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.scream.exceptions.nodes.UnknownNodeType;
import cynelia.com.occasio.scream.nodes.NodeDefinitionParser;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("UnusedDeclaration")
public abstract class SegueActionDefinition extends ConditionalAction {
	protected final int target;
	protected final SegueConnections.Connection[] connections;

	public SegueActionDefinition(JSONObject dictionary) throws JSONException {
		super(dictionary);
		target = dictionary.getInt("target");
		// optJSONArray gives null when the key is absent or is not an array. That case stores an
		// empty array, so connections is never null.
		JSONArray connectionsArray = dictionary.optJSONArray("connections");
		if(connectionsArray != null) {
			List<SegueConnections.Connection> list = new ArrayList<SegueConnections.Connection>();
			for(int i = 0; i < connectionsArray.length(); ++i) {
				JSONObject node = connectionsArray.getJSONObject(i);
				String name = node.getString("interface_connection");
				// A value that fails to parse is logged and skipped, so the array can be shorter
				// than the JSON. For example, three entries with one unknown node type give two
				// connections. A missing "interface_connection" name is read outside this try and
				// still throws.
				try {
					list.add(new SegueConnections.Connection.Node(name, NodeDefinitionParser.parse(node.getJSONObject("value"))));
				} catch (UnknownNodeType unknownNodeType) {
					unknownNodeType.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IncorrectPrimitiveType incorrectPrimitiveType) {
					incorrectPrimitiveType.printStackTrace();
				} catch (CorruptPrimitive corruptPrimitive) {
					corruptPrimitive.printStackTrace();
				}
			}
			connections = list.toArray(new SegueConnections.Connection[list.size()]);
		}else{
			connections = new SegueConnections.Connection[0];
		}
	}

	@Override
	public ActionPerformer createActionPerformer(Property<Bool> condition, VariableScope scope) {
		return createSegueAction(condition, target, new SegueConnections(scope, connections));
	}

	protected abstract SegueAction createSegueAction(Property<Bool> condition, int target, SegueConnections connections);
}
