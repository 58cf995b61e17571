package cynelia.com.occasio.ui.presentation.interface_objects.views.map;

import cynelia.com.occasio.scream.schema.Container;
import cynelia.com.occasio.update_notifications.IUpdatables;

/**
 * The user's choice about routes over uneven terrain. Readers that pass updatables are updated
 * when the choice changes.
 */
public class UnevenWarning {

	public enum State {Allow, Avoid, Asking}

	private final Container<State> state = new Container<State>(null) {
		@Override
		public boolean equals(State lhs, State rhs) {
			return lhs == rhs;
		}
	};

	public void setState(State state) {
		this.state.setValue(state);
	}

	/**
	 * Null while nothing has been chosen yet.
	 */
	public State getState(IUpdatables updatables) {
		return state.getOptionalValue(updatables);
	}
}
