/*
 * Base performer for segue actions. Performing one first clears focus under the parent, then
 * passes the fixed target and connections to a subclass's createSegue, whose active action becomes
 * the result. performInternal is final, so every subclass keeps the focus clearing ahead of its
 * own transition.
 */
package cynelia.com.occasio.actions.segue;

import cynelia.com.occasio.actions.ActionListener;
import cynelia.com.occasio.actions.ActionPerformer;
import cynelia.com.occasio.actions.ActiveAction;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.javascript.action_bridges.Focus;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;

public abstract class SegueAction extends ActionPerformer {

	private final int target;
	private final SegueConnections connections;

	protected SegueAction(Property<Bool> condition, int target, SegueConnections connections) {
		super(condition);
		this.target = target;
		this.connections = connections;
	}

	@Override
	public final ActiveAction performInternal(Property<Bool> condition, Parent parent, boolean sticky, ActionListener listener) {
		Focus.clearFocus(parent);
		return createSegue(condition, parent, sticky, listener, target, connections);
	}

	public abstract ActiveAction createSegue(Property<Bool> condition, Parent parent, boolean sticky, ActionListener listener, int target, SegueConnections connections);
}
