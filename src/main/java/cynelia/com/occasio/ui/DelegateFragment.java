/*
 * Forwards this fragment's lifecycle callbacks to FragmentListener objects, so code outside the
 * fragment can follow its lifecycle. Each fragment reads a random id from its arguments, and a
 * process-wide registry maps that id to a CallbackDispatcher whose store holds listeners weakly.
 * Setup and teardown callbacks go out as lifecycle events that record how far the fragment has
 * come, so a listener added late is first replayed the setup steps still in effect. Low-memory and
 * save-state go out as plain events. A per-instance FragmentState carries the bundles that the
 * callbacks pass on.
 */
package cynelia.com.occasio.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Random;
import java.util.WeakHashMap;

/**
 * Subclasses must get their arguments from createArgumentBundle, since every callback reads the
 * delegate id through getArguments() with no null check.
 */
public abstract class DelegateFragment extends Fragment {
	private final FragmentState state;

	public DelegateFragment() {
		state = new FragmentState();
	}

	/**
	 * Holds the bundle from onCreate and the last bundle given to onSaveInstanceState; both stay
	 * null until those callbacks run.
	 */
	private static class FragmentState {
		private Bundle createdBundle, savedBundle;
	}

	private static class FragmentStateDispatcher extends CallbackDispatcher<FragmentListener, Void, FragmentState> {
		/**
		 * Runs after a late listener's replay: if state was already saved, the listener also gets
		 * that bundle so it can write its own values into it.
		 */
		@Override
		protected void onDispatched(FragmentListener delegate, FragmentState state) {
			if (state.savedBundle != null)
				delegate.onSaveInstanceState(state.savedBundle);
		}

		private FragmentStateDispatcher() {
			super(new FragmentListenerStore(), FragmentLifecycleEvent.values());
		}
	}

	private static class FragmentListenerStore implements CallbackDispatcher.ListenerStore<FragmentListener, Void> {
		/**
		 * Weak keys let a listener drop out once nothing else references it; the Boolean value is
		 * always true and never read.
		 */
		private final WeakHashMap<FragmentListener, Boolean> listeners;

		@Override
		public Collection<FragmentListener> getAll() {
			// Returns a copy, so a handler that adds or removes listeners mid-dispatch does not
			// change the map being iterated.
			return new ArrayList<>(listeners.keySet());
		}

		@Override
		public void add(FragmentListener delegate, Void variable) {
			listeners.put(delegate, true);
		}

		@Override
		public void remove(FragmentListener delegate) {
			listeners.remove(delegate);
		}

		private FragmentListenerStore() {
			listeners = new WeakHashMap<>();
		}
	}

	/**
	 * Keys dispatchers by delegate id rather than by fragment, so instances that share an
	 * arguments bundle, such as one recreated by the framework, share listeners and lifecycle
	 * position.
	 */
	private static class FragmentDispatcherRegistry {
		private static FragmentDispatcherRegistry instance;
		private final SparseArray<FragmentStateDispatcher> delegates;

		private FragmentDispatcherRegistry() {
			delegates = new SparseArray<>();
		}

		/**
		 * Creates the dispatcher the first time an id is seen, so either a listener or a lifecycle
		 * callback may come first.
		 */
		private FragmentStateDispatcher getOrCreateDispatcher(int delegateId) {
			FragmentStateDispatcher dispatcher = delegates.get(delegateId);
			if (dispatcher != null)
				return dispatcher;
			else {
				FragmentStateDispatcher newDispatcher = new FragmentStateDispatcher();
				delegates.put(delegateId, newDispatcher);
				return newDispatcher;
			}
		}

		public void dispatch(int delegateId, FragmentLifecycleEvent event, FragmentState state) {
			getOrCreateDispatcher(delegateId).dispatchLifecycle(event, state);
		}

		public void dispatchStateEvent(int delegateId, FragmentStateEvent event, FragmentState state) {
			getOrCreateDispatcher(delegateId).dispatch(event, state);
		}

		public void addListener(int delegateId, FragmentListener listener, FragmentState state) {
			getOrCreateDispatcher(delegateId).addAndDispatch(listener, null, state);
		}

		private static synchronized FragmentDispatcherRegistry getInstance() {
			if (instance == null)
				instance = new FragmentDispatcherRegistry();
			return instance;
		}
	}

	private static final String ARGUMENT_DELEGATE_FRAGMENT_ID = "ARGUMENT_DELEGATE_FRAGMENT_ID";

	protected static Bundle createArgumentBundle() {
		Bundle bundle = new Bundle();
		bundle.putInt(ARGUMENT_DELEGATE_FRAGMENT_ID, new Random().nextInt());
		return bundle;
	}

	private int getDelegateId() {
		// If the key is missing, getInt returns 0, so all such fragments share the dispatcher for
		// id 0.
		return getArguments().getInt(ARGUMENT_DELEGATE_FRAGMENT_ID);
	}

	/**
	 * The store holds the listener weakly, so the caller must keep its own reference.
	 */
	public void addListener(FragmentListener listener) {
		FragmentDispatcherRegistry.getInstance().addListener(getDelegateId(), listener, state);
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		// Setup callbacks dispatch after super returns and teardown callbacks before super runs,
		// so listeners see the fragment after it enters a state and before it leaves it.
		FragmentDispatcherRegistry.getInstance().dispatch(getDelegateId(), FragmentLifecycleEvent.ON_ATTACH, state);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored before dispatch so ON_CREATE handlers and later replays read this bundle; it is
		// null on a first creation.
		state.createdBundle = savedInstanceState;
		FragmentDispatcherRegistry.getInstance().dispatch(getDelegateId(), FragmentLifecycleEvent.ON_CREATE, state);
	}

	@Override
	public void onDestroy() {
		FragmentDispatcherRegistry.getInstance().dispatch(getDelegateId(), FragmentLifecycleEvent.ON_DESTROY, state);
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		FragmentDispatcherRegistry.getInstance().dispatch(getDelegateId(), FragmentLifecycleEvent.ON_DETACH, state);
		super.onDetach();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Sent as a plain event, so it leaves the replay position alone and late listeners never
		// see it.
		FragmentDispatcherRegistry.getInstance().dispatchStateEvent(getDelegateId(), FragmentStateEvent.ON_LOW_MEMORY, state);
	}

	@Override
	public void onPause() {
		FragmentDispatcherRegistry.getInstance().dispatch(getDelegateId(), FragmentLifecycleEvent.ON_PAUSE, state);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		FragmentDispatcherRegistry.getInstance().dispatch(getDelegateId(), FragmentLifecycleEvent.ON_RESUME, state);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Kept so that listeners added after this point still get the bundle through onDispatched.
		state.savedBundle = outState;
		FragmentDispatcherRegistry.getInstance().dispatchStateEvent(getDelegateId(), FragmentStateEvent.ON_SAVE_INSTANCE_STATE, state);
	}

	@Override
	public void onStart() {
		super.onStart();
		FragmentDispatcherRegistry.getInstance().dispatch(getDelegateId(), FragmentLifecycleEvent.ON_START, state);
	}

	@Override
	public void onStop() {
		FragmentDispatcherRegistry.getInstance().dispatch(getDelegateId(), FragmentLifecycleEvent.ON_STOP, state);
		super.onStop();
	}

	private enum FragmentStateEvent implements CallbackDispatcher.EventHandler<FragmentListener, FragmentState> {
		ON_LOW_MEMORY {
			@Override
			public void handle(FragmentListener delegate, FragmentState state) {
				delegate.onLowMemory();
			}
		},
		ON_SAVE_INSTANCE_STATE {
			@Override
			public void handle(FragmentListener delegate, FragmentState state) {
				delegate.onSaveInstanceState(state.savedBundle);
			}
		}
	}

	/**
	 * Declaration order fixes the replay array: ON_ATTACH 0, ON_CREATE 1, ON_START 2, ON_RESUME 3.
	 * A teardown event returns one less than its matching setup event, so replay stops just short
	 * of that setup event; inserting a constant shifts every index.
	 */
	private enum FragmentLifecycleEvent implements CallbackDispatcher.LifecycleEvent<FragmentListener, FragmentState> {
		ON_ATTACH {
			@Override
			public int getOrdinal() {
				return ordinal();
			}

			@Override
			public void handle(FragmentListener delegate, FragmentState state) {
				delegate.onAttach();
			}
		},
		ON_CREATE {
			@Override
			public int getOrdinal() {
				return ordinal();
			}

			@Override
			public void handle(FragmentListener delegate, FragmentState state) {
				delegate.onCreate(state.createdBundle);
			}
		},
		ON_START() {
			@Override
			public int getOrdinal() {
				return ordinal();
			}

			@Override
			public void handle(FragmentListener delegate, FragmentState state) {
				delegate.onStart();
			}
		},
		ON_RESUME {
			@Override
			public int getOrdinal() {
				return ordinal();
			}

			@Override
			public void handle(FragmentListener delegate, FragmentState state) {
				delegate.onResume();
			}
		},
		ON_PAUSE() {
			@Override
			public int getOrdinal() {
				// Yields 2, so after a pause a new listener gets onAttach, onCreate and onStart
				// but not onResume.
				return ON_RESUME.ordinal() - 1;
			}

			@Override
			public void handle(FragmentListener delegate, FragmentState state) {
				delegate.onPause();
			}
		},
		ON_STOP() {
			@Override
			public int getOrdinal() {
				return ON_START.ordinal() - 1;
			}

			@Override
			public void handle(FragmentListener delegate, FragmentState state) {
				delegate.onStop();
			}
		},
		ON_DESTROY() {
			@Override
			public int getOrdinal() {
				return ON_CREATE.ordinal() - 1;
			}

			@Override
			public void handle(FragmentListener delegate, FragmentState state) {
				delegate.onDestroy();
			}
		},
		ON_DETACH() {
			@Override
			public int getOrdinal() {
				// Yields -1, so after detach a new listener is replayed nothing.
				return ON_ATTACH.ordinal() - 1;
			}

			@Override
			public void handle(FragmentListener delegate, FragmentState state) {
				delegate.onDetach();
			}
		}

	}

	public interface FragmentListener {
		void onAttach();

		void onCreate(Bundle bundle);

		void onStart();

		void onResume();

		void onPause();

		void onSaveInstanceState(Bundle bundle);

		void onStop();

		void onDestroy();

		void onDetach();

		void onLowMemory();
	}
}
