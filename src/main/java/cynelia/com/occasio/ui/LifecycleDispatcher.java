/*
 * Merges the lifecycles of all DelegateActivity instances into one app-wide lifecycle sent to
 * ActivityListener objects. Three weak sets track which activities are created, started and
 * resumed. A setup event fires only when its set goes from empty to non-empty, and a teardown
 * event only when it empties again, carrying the activity that caused the change. Listeners are
 * held strongly or weakly, and one added late is replayed the setup events in effect with an
 * activity from the furthest stage reached. Activity and permission results go straight to the
 * current listeners.
 */
package cynelia.com.occasio.ui;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.WeakHashMap;

public class LifecycleDispatcher {
	private static LifecycleDispatcher instance;
	private final ActivityDispatcher dispatcher;
	/**
	 * Weak keys mean an activity that is collected without its teardown call drops out of these
	 * sets; the Boolean values are always true.
	 */
	private final WeakHashMap<DelegateActivity, Boolean> createdActivities, startedActivities, resumedActivities;


	private static final class DelegateStore implements CallbackDispatcher.ListenerStore<ActivityListener, DelegateStore.StoreMode>{
		private final WeakHashMap<ActivityListener, Boolean> weakListeners;
		private final List<ActivityListener> strongListeners;

		@Override
		public Collection<ActivityListener> getAll() {
			// Builds a fresh list, weak listeners first, so listeners added or removed from inside
			// a handler do not disturb the dispatch in progress.
			List<ActivityListener> all = new ArrayList<>();
			all.addAll(weakListeners.keySet());
			all.addAll(strongListeners);
			return all;
		}

		@Override
		public void add(ActivityListener delegate, StoreMode variable) {
			// Any mode other than Weak, including null, stores the listener strongly; the list
			// accepts the same listener twice, which then gets every event twice.
			if (variable == StoreMode.Weak)
				weakListeners.put(delegate, true);
			else
				strongListeners.add(delegate);
		}

		@Override
		public void remove(ActivityListener delegate) {
			// Removes one strong occurrence if there is one, and only otherwise touches the weak
			// map.
			if (!strongListeners.remove(delegate))
				weakListeners.remove(delegate);
		}

		public enum StoreMode {Weak, Strong}

		private DelegateStore() {
			weakListeners = new WeakHashMap<>();
			strongListeners = new ArrayList<>();
		}
	}


	
	public interface ActivityListener
	{
		void onCreate(DelegateActivity activity);
		void onStart(DelegateActivity activity);
		void onResume(DelegateActivity activity);
		void onPause(DelegateActivity activity);
		void onStop(DelegateActivity activity);
		void onDestroy(DelegateActivity activity);
		void onRequestPermissionsResult();
		void onActivityResult(int requestCode, int resultCode, Intent data);
	}
	
	/**
	 * Marker type for handler state: lifecycle events need an ActivityPayload, and
	 * ON_ACTIVITY_RESULT needs an ActivityResultPayload.
	 */
	private interface ActivityEventPayload
	{
		class ActivityPayload implements ActivityEventPayload
		{
			private DelegateActivity getActivity() {
				return activity;
			}

			private final DelegateActivity activity;
			
			private ActivityPayload(DelegateActivity activity)
			{
				this.activity = activity;
			}
		}

		class ActivityResultPayload implements ActivityEventPayload
		{
			private final int requestCode, resultCode;
			private final Intent data;

			private ActivityResultPayload(int requestCode, int resultCode, Intent data) {
				this.requestCode = requestCode;
				this.resultCode = resultCode;
				this.data = data;
			}
		}
	}
	
	/**
	 * Declaration order fixes the replay array: ON_CREATE 0, ON_START 1, ON_RESUME 2. Teardown
	 * events return one less than their setup event, so after ON_PAUSE a late listener gets
	 * onCreate and onStart, after ON_STOP only onCreate, and after ON_DESTROY (-1) nothing.
	 */
	private enum LifecycleEvent implements CallbackDispatcher.LifecycleEvent<ActivityListener, ActivityEventPayload>
	{
		ON_CREATE()
		{
			@Override
			public void handle(ActivityListener delegate, ActivityEventPayload state) {
				delegate.onCreate(getActivityFrom(state));
			}
			
			@Override
			public int getOrdinal() {
				return ordinal();
			}
		},
		ON_START()
		{
			@Override
			public void handle(ActivityListener delegate, ActivityEventPayload state) {
				delegate.onStart(getActivityFrom(state));
			}
			
			@Override
			public int getOrdinal() {
				return ordinal();
			}
		},
		ON_RESUME() {
			@Override
			public int getOrdinal() {
				return ordinal();
			}

			@Override
			public void handle(ActivityListener delegate, ActivityEventPayload state) {
				delegate.onResume(getActivityFrom(state));
			}
		},
		ON_PAUSE() {
			@Override
			public int getOrdinal() {
				return ON_RESUME.ordinal() - 1;
			}

			@Override
			public void handle(ActivityListener delegate, ActivityEventPayload state) {
				delegate.onPause(getActivityFrom(state));
			}
		},
		ON_STOP() {
			@Override
			public int getOrdinal() {
				return ON_START.ordinal() - 1;
			}

			@Override
			public void handle(ActivityListener delegate, ActivityEventPayload state) {
				delegate.onStop(getActivityFrom(state));
			}
		},
		ON_DESTROY() {
			@Override
			public int getOrdinal() {
				return ON_CREATE.ordinal() - 1;
			}

			@Override
			public void handle(ActivityListener delegate, ActivityEventPayload state) {
				delegate.onDestroy(getActivityFrom(state));
			}
		};

		private static DelegateActivity getActivityFrom(ActivityEventPayload state) {
			// Throws when a lifecycle event gets the wrong payload type; the activity inside can
			// still be null when currentActivity found none.
			if (!(state instanceof ActivityEventPayload.ActivityPayload))
				throw new IllegalStateException();
			else
				return ((ActivityEventPayload.ActivityPayload) state).getActivity();
		}
	}

	/**
	 * Sent only to the listeners present at the time and never replayed, since these events leave
	 * the replay position unchanged.
	 */
	private enum ActivityResultEvent implements CallbackDispatcher.EventHandler<ActivityListener, ActivityEventPayload>
	{
		ON_REQUEST_PERMISSIONS_RESULT {
			@Override
			public void handle(ActivityListener delegate, ActivityEventPayload state) {
				delegate.onRequestPermissionsResult();
			}
		},
		ON_ACTIVITY_RESULT {
			@Override
			public void handle(ActivityListener delegate, ActivityEventPayload state) {
				if (!(state instanceof ActivityEventPayload.ActivityResultPayload))
					throw new IllegalStateException();
				ActivityEventPayload.ActivityResultPayload payload = (ActivityEventPayload.ActivityResultPayload) state;
				delegate.onActivityResult(payload.requestCode, payload.resultCode, payload.data);
			}
		}
	}

	private static final class ActivityDispatcher extends CallbackDispatcher<ActivityListener, DelegateStore.StoreMode, ActivityEventPayload> {
		@Override
		protected void onDispatched(ActivityListener delegate, ActivityEventPayload state) {

		}

		private ActivityDispatcher() {
			super(new LifecycleDispatcher.DelegateStore(), LifecycleDispatcher.LifecycleEvent.values());
		}
	}
	
	// Picks an activity from the furthest lifecycle stage any activity has reached.
	private ActivityEventPayload.ActivityPayload currentActivity() {
		// WeakHashMap keeps no order, so taking the last key picks an unspecified activity when
		// several share the furthest stage; with none tracked, the payload holds null.
		List<DelegateActivity> list;
		if (hasCreatedActivities()) {
			if (hasStartedActivities()) {
				if (hasResumedActivities())
					list = new ArrayList<>(resumedActivities.keySet());
				else
					list = new ArrayList<>(startedActivities.keySet());
			}
			else
				list = new ArrayList<>(createdActivities.keySet());
		}
		else
			list = new ArrayList<>();
		return new ActivityEventPayload.ActivityPayload(list.isEmpty() ? null : list.get(list.size() - 1));
	}
	
	public static synchronized LifecycleDispatcher getInstance()
	{
		if (instance == null)
			instance = new LifecycleDispatcher();
		return instance;
	}

	private boolean hasCreatedActivities() {
		return !isCreatedEmpty();
	}

	private boolean isCreatedEmpty() {
		return createdActivities.isEmpty();
	}

	private boolean isResumedEmpty() {
		return resumedActivities.isEmpty();
	}

	private boolean isStartedEmpty() {
		return startedActivities.isEmpty();
	}

	private boolean hasResumedActivities() {
		return !isResumedEmpty();
	}

	private boolean hasStartedActivities() {
		return !isStartedEmpty();
	}

	private LifecycleDispatcher()
	{
		dispatcher = new ActivityDispatcher();
		createdActivities = new WeakHashMap<>();
		startedActivities = new WeakHashMap<>();
		resumedActivities = new WeakHashMap<>();
	}
	
	public void addStrongListener(LifecycleDispatcher.ActivityListener listener) {
		// Replay uses currentActivity(); for example, with one activity started but not resumed,
		// currentIndex is 1 and the listener gets onCreate and onStart with that activity.
		dispatcher.addAndDispatch(listener, DelegateStore.StoreMode.Strong, currentActivity());
	}
	
	public void addWeakListener(LifecycleDispatcher.ActivityListener listener) {
		// The store keeps this listener only while something else references it.
		dispatcher.addAndDispatch(listener, DelegateStore.StoreMode.Weak, currentActivity());
	}
	
	public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
		dispatcher.dispatch(ActivityResultEvent.ON_ACTIVITY_RESULT, new ActivityEventPayload.ActivityResultPayload(requestCode, resultCode, data));
	}

	public void activityCreated(DelegateActivity activity) {
		// Checking emptiness before adding fires ON_CREATE only for the first activity; later ones
		// are just recorded.
		if (isCreatedEmpty())
			dispatcher.dispatchLifecycle(LifecycleEvent.ON_CREATE, new ActivityEventPayload.ActivityPayload(activity));
		createdActivities.put(activity, true);
	}

	public void activityDestroyed(DelegateActivity activity) {
		// Removing before the check fires ON_DESTROY only for the last activity; for example,
		// create A, create B, destroy A, destroy B sends ON_CREATE with A and ON_DESTROY with B.
		createdActivities.remove(activity);
		if (isCreatedEmpty())
			dispatcher.dispatchLifecycle(LifecycleEvent.ON_DESTROY, new ActivityEventPayload.ActivityPayload(activity));
	}

	public void activityPaused(DelegateActivity activity) {
		resumedActivities.remove(activity);
		if (isResumedEmpty())
			dispatcher.dispatchLifecycle(LifecycleEvent.ON_PAUSE, new ActivityEventPayload.ActivityPayload(activity));
	}

	public void notifyPermissionsResult() {
		// A null payload is passed, which ON_REQUEST_PERMISSIONS_RESULT never reads.
		dispatcher.dispatch(ActivityResultEvent.ON_REQUEST_PERMISSIONS_RESULT, null);
	}

	public void activityResumed(DelegateActivity activity) {
		if (isResumedEmpty())
			dispatcher.dispatchLifecycle(LifecycleEvent.ON_RESUME, new ActivityEventPayload.ActivityPayload(activity));
		resumedActivities.put(activity, true);
	}

	public void activityStarted(DelegateActivity activity) {
		if (isStartedEmpty())
			dispatcher.dispatchLifecycle(LifecycleEvent.ON_START, new ActivityEventPayload.ActivityPayload(activity));
		startedActivities.put(activity, true);
	}

	public void activityStopped(DelegateActivity activity) {
		startedActivities.remove(activity);
		if (isStartedEmpty())
			dispatcher.dispatchLifecycle(LifecycleEvent.ON_STOP, new ActivityEventPayload.ActivityPayload(activity));
	}

	public void removeListener(ActivityListener listener) {
		dispatcher.removeDelegate(listener);
	}
}
