/*
 * Ties an action to one pushed fragment interface, keyed by fragment tag and action key. It
 * registers itself with PushActionRegistry when built and removes that registration after passing
 * a notification on. It can always fire, and firing asks the registry to roll the fragment back
 * through that action key.
 */
package cynelia.com.occasio.actions.segue.push;

import cynelia.com.occasio.actions.ActionListener;
import cynelia.com.occasio.actions.ActiveAction;
import cynelia.com.occasio.actions.segue.SegueConnections;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;

class PushAction extends ActiveAction implements ActionListener {
	private final String fragment_id;
	private final String action_key;

	public PushAction(Property<Bool> condition, ActionListener listener, String fragment_id, String action_key) {
		super(condition, listener);

		this.fragment_id = fragment_id;
		this.action_key = action_key;
		PushActionRegistry.getInstance().register(fragment_id, action_key, this);
	}

	@Override
	public void notifyListener(Parent temp_layer_wrapper, SegueConnections connections) {
		super.notifyListener(temp_layer_wrapper, connections);

		PushActionRegistry.getInstance().unregister(fragment_id, action_key);
	}

	@Override
	protected boolean canFire() {
		return true;
	}

	@Override
	public void fire() {
		PushActionRegistry.getInstance().closeFragment(fragment_id, action_key);
	}
}
