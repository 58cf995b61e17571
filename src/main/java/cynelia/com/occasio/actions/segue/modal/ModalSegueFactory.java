/*
 * Starts a modal activity for a segue and returns the action that controls it. createSegue first
 * takes a new id from the registry's counter. It then launches ModalActivity for a result with
 * that id as the request code, passing the id, the target interface id, the input connections and
 * the consume flag as extras. Finally it wraps the id in a ModalAction, which registers itself
 * under that id.
 */
package cynelia.com.occasio.actions.segue.modal;

import android.app.Activity;
import android.content.Intent;

import cynelia.com.occasio.actions.ActionListener;
import cynelia.com.occasio.actions.ActiveAction;
import cynelia.com.occasio.actions.segue.SegueAction;
import cynelia.com.occasio.actions.segue.SegueConnections;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.ui.ModalActivity;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;

class ModalSegueFactory extends SegueAction {
	protected ModalSegueFactory(Property<Bool> env_variable, SegueConnections input_connections, int target_storyboard_interface_id) {
		super(env_variable, target_storyboard_interface_id, input_connections);
	}

	@Override
	public ActiveAction createSegue(Property<Bool> condition, Parent temp_layer_wrapper, boolean consume, ActionListener temp_listener, int target_storyboard_interface_id, SegueConnections input_connections) {
		int modal_activity_id = startModalActivity(temp_layer_wrapper, consume, target_storyboard_interface_id, input_connections);

		return new ModalAction(condition, temp_listener, modal_activity_id);
	}

	/**
	 * Start the modal activity for the target interface
	 *
	 * @return returns the request id of the activity (used for startActivityForResult).
	 */
	private static int startModalActivity(Parent parent, boolean consume, int target_storyboard_interface_id, SegueConnections input_connections) {
		// The id is taken before launch so one number serves both as the request code and as the
		// id extra; ids count up from 0 and drop by one whenever the registry pops an activity.
		int request_code = ModalActivityRegistry.getInstance().nextId();

		Activity activity = parent.getActivity();
		Intent intent = new Intent(activity, ModalActivity.class)
				.putExtra("MODAL_ACTIVITY_EXTRA_MODAL_ACTIVITY_ID", request_code)
				.putExtra("MODAL_ACTIVITY_EXTRA_TARGET_STORYBOARD_INTERFACE_ID", target_storyboard_interface_id)
				.putExtra("MODAL_ACTIVITY_EXTRA_CONNECTIONS", input_connections)
				.putExtra("MODAL_ACTIVITY_EXTRA_IS_INITIAL", consume);

		//start activity
		activity.startActivityForResult(intent, request_code);
		return request_code;
	}
}
