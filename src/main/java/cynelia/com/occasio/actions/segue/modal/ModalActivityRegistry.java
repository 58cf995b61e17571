package cynelia.com.occasio.actions.segue.modal;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

import cynelia.com.occasio.actions.ActionListener;
import cynelia.com.occasio.actions.segue.SegueConnections;
import cynelia.com.occasio.ui.ModalActivity;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.lang.ref.WeakReference;

/**
 * Process-wide singleton that maps modal activity ids to their listeners and to weakly held
 * activities. Ids come from one counter shared by all modals.
 */
public class ModalActivityRegistry {
	private static ModalActivityRegistry instance = null;

	/**
	 * Next id to hand out. It starts at 0, so the first modal gets id 0.
	 */
	private int counter = 0;

	private final SparseArray<ActionListener> listeners = new SparseArray<>();
	/**
	 * Held weakly so the registry does not keep activities alive; a collected activity reads as
	 * null.
	 */
	private final SparseArray<WeakReference<ModalActivity>> activities = new SparseArray<>();

	public static synchronized ModalActivityRegistry getInstance() {
		if (instance == null) {
			instance = new ModalActivityRegistry();
		}
		return instance;
	}

	private ModalActivityRegistry() {}

	/**
	 * Look up the listener registered for a modal activity id
	 *
	 * @param modal_activity_id id of the listener
	 * @return returns the listener
	 */
	private ActionListener getListener(int modal_activity_id) {
		return listeners.get(modal_activity_id);
	}

	/**
	 * Call the next items listener
	 *
	 * @param modal_activity_id id of the listener to send the message to
	 */
	public void notifyListener(ModalActivity modal_activity, int modal_activity_id, SegueConnections connections) {
		// An id with no registered listener is ignored.
		ActionListener listener = getListener(modal_activity_id);
		if (listener != null) {
			listener.notifyListener(modal_activity, connections);
		}
	}

	/**
	 * Register a listener
	 */
	public void register(ActionListener listener, int modal_activity_id) {
		// Registering again with the same id replaces the earlier listener.
		listeners.put(modal_activity_id, listener);
	}

	public void registerActivity(ModalActivity activity, int id) {
		activities.put(id, new WeakReference<>(activity));//give activity a weak reference to avoid memory leaks.
	}

	public ModalActivity getActivity(int id) {
		WeakReference<ModalActivity> activity_reference = activities.get(id);
		if (activity_reference != null) {
			return activity_reference.get();
		} else {
			return null;
		}
	}

	public int nextId() {
		// Post-increment returns the current value and then advances, so successive calls give 0,
		// 1, 2.
		return counter++;
	}

	public boolean isActivityActive(int id) {
		Activity activity = getActivity(id);
		if (activity != null) {
			// An activity that was collected and one that is already finishing both count as
			// inactive.
			return !activity.isFinishing();
		} else {
			//no activity is in memory
			return false;
		}
	}

	/**
	 * Finish the most recent modal activity, passing the connections back as its result
	 *
	 * @param scope target scope for connections (can be null if connections is empty)
	 * @param connections an array of connections to run when finishing
	 */
	public void finishTopWithResult(VariableScope scope, SegueConnections.Connection... connections) {
		// With one or no registered activities this does nothing.
		if (activities.size() > 1) {
			WeakReference<ModalActivity> activity_reference = activities.get(activities.size() - 1);

			if (activity_reference != null) {//the generation exists
				ModalActivity activity = activity_reference.get();

				if (activity != null) {//the activity exists
					// A result (code 1) is set only when there is a scope and at least one
					// connection; otherwise the activity finishes without setting one.
					if (scope != null && connections.length > 0) {//prepare finish
						SegueConnections result_connections = new SegueConnections(scope, connections);
						Intent result_intent = new Intent().putExtra("MODAL_ACTIVITY_EXTRA_RESULT_CONNECTIONS", result_connections);
						activity.setResult(1, result_intent);
					}

					activity.finish();

					popActivity();
				}
			}
		}
	}

	public void popActivity() {
		activities.remove(activities.size() - 1);
		// Stepping the counter back means the next nextId() hands out the id just released.
		counter--;
	}

	public void finishActivitiesFrom(int modal_activity_id) {
		for (int i = 0; i < activities.size(); ++i) {
			ModalActivity activity = activities.get(i).get();
			// Only activities still in memory are finished.
			if (activity != null) {//exists
				if (i >= modal_activity_id) {//is in the stack
					activity.finish();
				}
			}
		}
	}
}
