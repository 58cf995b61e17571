package cynelia.com.occasio.actions.segue.modal;

import cynelia.com.occasio.actions.segue.SegueAction;
import cynelia.com.occasio.actions.segue.SegueActionDefinition;
import cynelia.com.occasio.actions.segue.SegueConnections;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents a modal segue action.
 */
public class ModalSegue extends SegueActionDefinition {
	/**
	 * Load data from JSON
	 *
	 * @param source the source
	 * @throws JSONException if anything is wrong with the data
	 */
	public ModalSegue(JSONObject source) throws JSONException {
		// All parsing of the definition is done by SegueActionDefinition.
		super(source);
	}

	@Override
	protected SegueAction createSegueAction(Property<Bool> env_variable, int target_storyboard_interface_id, SegueConnections input_connections) {
		// The factory takes the connections before the interface id, unlike this method's
		// parameter order.
		return new ModalSegueFactory(env_variable, input_connections, target_storyboard_interface_id);
	}
}
