/*
 * A DelegateFragment placed inside a PushFragment that reads its tag, storyboard interface,
 * variable scope and push-fragment tag from its arguments bundle through LazyLoader instances.
 * createArguments builds that bundle on top of createArgumentBundle, so the delegate id the parent
 * class needs is present. Subclasses supply refresh, readiness and the dismiss decision.
 */
package cynelia.com.occasio.ui;

import android.os.Bundle;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.actions.segue.SegueConnections;
import cynelia.com.occasio.actions.segue.push.PushActionRegistry;
import cynelia.com.occasio.storyboard.StoryboardInterface;
import cynelia.com.occasio.utils.LazyLoader;
import cynelia.com.occasio.variables_scope.VariableScope;

public abstract class StoryboardFragment extends DelegateFragment {
	private static final String ARGUMENT_FRAGMENT_TAG = "BASE_FRAGMENT_ARGUMENT_TAG";
	private static final String ARGUMENT_STORYBOARD_INTERFACE_ID = "BASE_FRAGMENT_ARGUMENT_STORYBOARD_INTERFACE_ID";
	private static final String ARGUMENT_CONNECTIONS = "BASE_FRAGMENT_ARGUMENT_CONNECTIONS";
	private static final String ARGUMENT_PUSH_FRAGMENT_TAG = "BASE_FRAGMENT_ARGUMENT_PUSH_FRAGMENT_TAG";

	private final LazyLoader<String> tagLoader = new LazyLoader<String>() {
		@Override
		protected String getInstanceOf() {
			return getArguments().getString(ARGUMENT_FRAGMENT_TAG);
		}
	};

	private final LazyLoader<StoryboardInterface> storyboardLoader = new LazyLoader<StoryboardInterface>() {
		@Override
		protected StoryboardInterface getInstanceOf() {
			// Looks the interface up in the application storyboard by the stored id; getInt gives
			// 0 if no id was stored.
			return BaseOccasioApplication.getStoryboard().getInterface(getArguments().getInt(ARGUMENT_STORYBOARD_INTERFACE_ID));
		}
	};

	private final LazyLoader<VariableScope> variablesLoader = new LazyLoader<VariableScope>() {
		@Override
		protected VariableScope getInstanceOf() {
			// The connections are stored as a Parcelable and cast back to SegueConnections here.
			return ((SegueConnections) (getArguments().getParcelable(ARGUMENT_CONNECTIONS))).getVariableScope();
		}
	};

	private final LazyLoader<String> pushFragmentTagLoader = new LazyLoader<String>() {
		@Override
		protected String getInstanceOf() {
			return getArguments().getString(ARGUMENT_PUSH_FRAGMENT_TAG);
		}
	};

	protected static Bundle createArguments(String tag, int interfaceId, String pushFragmentId, SegueConnections variables) {
		Bundle bundle = createArgumentBundle();
		variables.getVariableScope();  // called for its side effects only; the result is unused
		bundle.putString(ARGUMENT_FRAGMENT_TAG, tag);
		bundle.putInt(ARGUMENT_STORYBOARD_INTERFACE_ID, interfaceId);
		bundle.putParcelable(ARGUMENT_CONNECTIONS, variables);
		bundle.putString(ARGUMENT_PUSH_FRAGMENT_TAG, pushFragmentId);
		return bundle;
	}

	public boolean hasVariables() {
		return getPushFragment().canPop();
	}

	public VariableScope getVariableScope() {
		return variablesLoader.get();
	}

	public final PushFragment getPushFragment() {
		// Throws ClassCastException if the parent is not a PushFragment, and returns null when
		// there is no parent.
		return (PushFragment) getParentFragment();
	}

	public abstract void refresh();

	public abstract boolean isReady();

	public StoryboardInterface getStoryboardInterface() {
		return storyboardLoader.get();
	}

	protected abstract boolean shouldDismiss();

	public boolean dismissAndNotify() {
		// The decision is taken before the registry is told, and the registry is notified with
		// this fragment's tag whatever the decision is.
		boolean shouldDismiss = shouldDismiss();
		PushActionRegistry.getInstance().notifyListener(getPushFragment(), tagLoader.get());
		return shouldDismiss;
	}
}
