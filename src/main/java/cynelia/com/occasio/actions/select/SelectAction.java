/*
 * Performer for a select action. It holds a selector property and a map from selector values to
 * child performers. Each performance starts a new SelectRunner, which picks and runs the child for
 * the selector's current value.
 */
package cynelia.com.occasio.actions.select;

import cynelia.com.occasio.actions.ActionListener;
import cynelia.com.occasio.actions.ActionPerformer;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;

import java.util.Map;

public class SelectAction extends ActionPerformer {

	private final Property<Enumeration> selector;
	private final Map<String, ActionPerformer> actions;

	public SelectAction(Property<Bool> condition, Property<Enumeration> selector, Map<String, ActionPerformer> actions) {
		super(condition);
		this.selector = selector;
		this.actions = actions;
	}

	@Override
	protected SelectRunner performInternal(Property<Bool> condition, Parent parent, boolean sticky, ActionListener listener) {
		return new SelectRunner(selector, actions, condition, parent, sticky, listener);
	}
}
