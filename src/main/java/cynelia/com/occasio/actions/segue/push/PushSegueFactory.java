/*
 * Builds push segues. createSegue pushes the target interface with the input connections onto the
 * PushFragment of the given parent. It returns a PushAction keyed by that fragment's tag and by
 * the action key the push returned, so the action can later find and roll back that push.
 */
package cynelia.com.occasio.actions.segue.push;

import cynelia.com.occasio.actions.ActionListener;
import cynelia.com.occasio.actions.ActiveAction;
import cynelia.com.occasio.actions.segue.SegueAction;
import cynelia.com.occasio.actions.segue.SegueConnections;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.ui.PushFragment;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;

public class PushSegueFactory extends SegueAction {
	protected PushSegueFactory(Property<Bool> condition, int target_storyboard_interface_id, SegueConnections connections) {
		super(condition, target_storyboard_interface_id, connections);
	}

	@Override
	public ActiveAction createSegue(Property<Bool> env_variable, Parent temp_layer_wrapper, boolean consume, ActionListener temp_listener, int target_storyboard_interface_id, SegueConnections input_connections) {
		PushFragment push = temp_layer_wrapper.getPushFragment();
		String action_key = push.pushInterface(target_storyboard_interface_id, input_connections);
		return new PushAction(env_variable, temp_listener, push.getTag(), action_key);
	}
}
