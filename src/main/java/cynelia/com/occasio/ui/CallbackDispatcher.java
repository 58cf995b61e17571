package cynelia.com.occasio.ui;

import java.util.Collection;

/**
 * Dispatches lifecycle events and other events to the delegates held in a store.
 * A delegate added later is replayed the lifecycle events up to the last one dispatched.
 * @param <Delegate> - parent delegate interface
 * @param <State> - parent state interface
 */

public abstract class CallbackDispatcher<Delegate, Variable, State> {
	public interface EventHandler<Delegate, State> {
		void handle(Delegate delegate, State state);
	}

	public interface LifecycleEvent<Delegate, State> extends EventHandler<Delegate, State> {
		/**
		 * Returns the index of the last lifecycle handler that is replayed to a newly added delegate once this
		 * event has been dispatched. Teardown events return the index just before their matching setup event.
		 */
		int getOrdinal();
	}

	public interface ListenerStore<Delegate, Variable> {
		Collection<Delegate> getAll();

		void add(Delegate delegate, Variable variable);

		void remove(Delegate delegate);
	}

	protected abstract void onDispatched(Delegate delegate, State state);

	/**
	 * -1 means nothing is replayed. It holds before any lifecycle event and after a teardown back
	 * past the first setup event.
	 */
	private int currentIndex = -1;
	private final ListenerStore<Delegate, Variable> store;
	private final LifecycleEvent<Delegate, State>[] handlers;

	/**
	 * The array must list setup events in order from index 0, since getOrdinal results index into
	 * it.
	 */
	public CallbackDispatcher(ListenerStore<Delegate, Variable> store, LifecycleEvent<Delegate, State>[] handlers) {
		this.store = store;
		this.handlers = handlers;
	}

	/**
	 * Adds a delegate and replays the lifecycle events dispatched so far to it.
	 */
	public void addAndDispatch(Delegate delegate, Variable variable, State state) {
		store.add(delegate, variable);
		// Replays handlers[0..currentIndex] in order; currentIndex 2, for example, gives the first
		// three handlers.
		for (int i = 0; i <= currentIndex; i++)
			handlers[i].handle(delegate, state);
		onDispatched(delegate, state);
	}

	public void dispatchLifecycle(LifecycleEvent<Delegate, State> event, State state) {
		// Set before the loop, so a delegate added from inside a handler is also replayed this
		// event. The getAll snapshot won't include that delegate, so it isn't called twice.
		currentIndex = event.getOrdinal();
		for (Delegate next: store.getAll())
			event.handle(next, state);
	}

	public void dispatch(EventHandler<Delegate, State> handler, State state) {
		// Leaves currentIndex unchanged, so these events are never replayed.
		for (Delegate delegate: store.getAll()) handler.handle(delegate, state);
	}

	public void removeDelegate(Delegate delegate) {
		store.remove(delegate);
	}
}
