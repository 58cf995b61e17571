/*
 * Parses a push segue definition through the shared segue parser, then hands the parsed condition,
 * target interface id and connections to a PushSegueFactory, which is the action that later runs.
 */
package cynelia.com.occasio.actions.segue.push;

import cynelia.com.occasio.actions.segue.SegueAction;
import cynelia.com.occasio.actions.segue.SegueActionDefinition;
import cynelia.com.occasio.actions.segue.SegueConnections;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents a push segue action.
 */
public class PushSegueAction extends SegueActionDefinition {
	public PushSegueAction(JSONObject source) throws JSONException {
		// All parsing of the definition is done by SegueActionDefinition.
		super(source);
	}

	@Override
	protected SegueAction createSegueAction(Property<Bool> condition, int target_storyboard_interface_id, SegueConnections input_connections) {
		// The arguments are passed on unchanged; no value is checked here.
		return new PushSegueFactory(condition, target_storyboard_interface_id, input_connections);
	}
}
