/*
 * Runs whichever child action matches a selector's value and switches children when that value
 * changes. On construction it reads the value, starts the matching child with itself as listener,
 * and sets up an applier that watches the selector. A change stores the new choice and fires the
 * current child. When that child reports back, notifyListener starts the stored choice. If nothing
 * is pending, it clears its state and reports to its own listener.
 */
package cynelia.com.occasio.actions.select;

import cynelia.com.occasio.actions.ActionListener;
import cynelia.com.occasio.actions.ActionPerformer;
import cynelia.com.occasio.actions.ActiveAction;
import cynelia.com.occasio.actions.segue.SegueConnections;
import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.update_notifications.DefaultUpdatables;
import cynelia.com.occasio.update_notifications.IUpdatables;

import java.util.Map;

public class SelectRunner extends ActiveAction implements ActionListener {

	private final boolean sticky;
	private final Map<String, ActionPerformer> actions;
	private final Property<Enumeration> selector;
	private final AbstractApplier.Holder applier = new AbstractApplier.Holder(new AbstractApplier() {
		@Override
		public void apply(ApplierContainer container, IUpdatables updatables) {
			if(currentAction != null) {
				String value = selector.getOptionalValue(updatables).getText();
				// For example, a change from "a" to "b" queues b's performer and fires the running
				// child. A change to null or to an unmatched name queues nothing, so the runner
				// ends when the child reports back. A change of case alone, such as "a" to "A", is
				// ignored.
				if(value != null || currentValue != null) {//Don't reload if it's null twice in a row
					if (value == null || !value.equalsIgnoreCase(currentValue)) {
						selectedValue = value;
						selectedAction = actions.get(selectedValue);
						currentAction.fire();
					}
				}
			}
		}
	});

	private String selectedValue;
	private ActionPerformer selectedAction;

	private String currentValue;
	private ActiveAction currentAction;

	public SelectRunner(Property<Enumeration> selector, Map<String, ActionPerformer> actions, Property<Bool> condition, Parent parent, boolean sticky, ActionListener listener) {
		super(condition, listener);
		this.sticky = sticky;
		this.actions = actions;
		this.selector = selector;
		currentValue = selector.getOptionalValue(DefaultUpdatables.INSTANCE).getText();
		ActionPerformer actionPerformer = actions.get(currentValue);
		currentAction = actionPerformer != null ? actionPerformer.perform(parent, sticky, this) : null;
		// With no matching case the runner ends at once, as it does when a later value matches none.
		if (actionPerformer == null) notifyListener(parent, null);
		// Runs after currentAction is set, because the applier does nothing while currentAction is
		// null.
		applier.update();
	}

	@Override
	public void notifyListener(Parent parent, SegueConnections newScope) {
		// A choice queued by the applier replaces the child that just finished. The runner's own
		// listener is told only when nothing is queued.
		if(selectedAction != null) {
			ActionPerformer action = selectedAction;
			currentValue = selectedValue;
			selectedAction = null;
			selectedValue = null;
			currentAction = action.perform(parent, sticky, this);
		}else{
			currentValue = null;
			currentAction = null;
			super.notifyListener(parent, newScope);
		}
	}

	@Override
	public boolean canFire() {
		return currentAction != null;
	}

	@Override
	public void fire() {
		if(currentAction != null) {
			currentAction.fire();
		}
	}
}
