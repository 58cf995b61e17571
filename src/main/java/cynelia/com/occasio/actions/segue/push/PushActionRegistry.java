/*
 * Singleton that maps a fragment tag and an action key to the action waiting on it, using a map of
 * maps. register creates the inner map on first use and replaces an existing entry for the same
 * key. notifyListener finds the listener by the fragment's tag and forwards with null connections,
 * and closeFragment hands the rollback to PushFragment.
 */
package cynelia.com.occasio.actions.segue.push;

import cynelia.com.occasio.actions.ActionListener;
import cynelia.com.occasio.ui.PushFragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class PushActionRegistry {
	private static PushActionRegistry instance = null;

	/**
	 * Listeners are held weakly, so an entry yields null once its action has been collected,
	 * unless something else keeps that action alive.
	 */
	private final Map<String, Map<String, WeakReference<ActionListener>>> listeners_by_fragment = new HashMap<>();

	public static synchronized PushActionRegistry getInstance() {
		if (instance == null) {
			instance = new PushActionRegistry();
		}
		return instance;
	}

	private PushActionRegistry() {}

	/**
	 * Look up the listener registered for a fragment and action key
	 *
	 * @param fragment_id id of the fragment
	 * @return returns the listener
	 */
	private ActionListener getListener(String fragment_id, String action_key) {
		Map<String, WeakReference<ActionListener>> inner_map = listeners_by_fragment.get(fragment_id);

		if (inner_map != null) {
			WeakReference<ActionListener> action_reference = inner_map.get(action_key);
			if (action_reference != null) {
				// This is null when the referenced listener has been collected; notifyListener
				// then does nothing.
				return action_reference.get();
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Call the next items listener
	 *
	 * @param target_fragment target fragment to notify
	 */
	public void notifyListener(PushFragment target_fragment, String action_key) {
		ActionListener listener = getListener(target_fragment.getTag(), action_key);
		if (listener != null) {
			listener.notifyListener(target_fragment, null);
		}
	}

	/**
	 * Register a listener
	 */
	public void register(String fragment_id, String action_key, ActionListener listener) {
		Map<String, WeakReference<ActionListener>> inner_map = listeners_by_fragment.get(fragment_id);

		if (inner_map == null) {
			inner_map = new HashMap<>();
		}

		inner_map.put(action_key, new WeakReference<>(listener));
		listeners_by_fragment.put(fragment_id, inner_map);
	}

	/**
	 * Unregister a listener
	 */
	public void unregister(String fragment_id, String action_key) {
		listeners_by_fragment.get(fragment_id).remove(action_key);
	}

	void closeFragment(String fragment_id, String action_key) {
		PushFragment.rollbackInclusive(fragment_id, action_key);
	}
}
