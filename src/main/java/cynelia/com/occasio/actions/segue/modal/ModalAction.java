/*
 * Ties an action to one modal activity id. It registers itself as that id's listener in the shared
 * ModalActivityRegistry when built, and it can fire only while the registry still holds that
 * activity and the activity is not finishing. Firing asks the registry to finish activities from
 * that id on.
 */
package cynelia.com.occasio.actions.segue.modal;

import cynelia.com.occasio.actions.ActionListener;
import cynelia.com.occasio.actions.ActiveAction;
import cynelia.com.occasio.actions.segue.SegueConnections;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;

class ModalAction extends ActiveAction implements ActionListener {
	private final int modal_activity_id;

	public ModalAction(Property<Bool> condition, ActionListener listener, int modal_activity_id) {
		super(condition, listener);
		this.modal_activity_id = modal_activity_id;

		// The registry keeps one listener per id, so this replaces any listener already stored
		// under the same id.
		ModalActivityRegistry.getInstance().register(this, modal_activity_id);
	}

	@Override
	public void notifyListener(Parent temp_layer_wrapper, SegueConnections connections) {
		super.notifyListener(temp_layer_wrapper, connections);
	}

	@Override
	protected boolean canFire() {
		return ModalActivityRegistry.getInstance().isActivityActive(modal_activity_id);
	}

	@Override
	public void fire() {
		ModalActivityRegistry.getInstance().finishActivitiesFrom(modal_activity_id);
	}
}
