/*
 * Navigation host that shows one StoryboardFragment at a time in its push container and keeps
 * pushed interfaces on its child back stack. Pushes and rollbacks are sent as PushOperations to
 * the target registered under this fragment's tag in a static PushFragmentRegistry. An
 * AttachedTarget runs an operation at once on the live fragment, while a PendingTarget queues it
 * until the fragment attaches again. The fragment attaches in onViewCreated and onResume and
 * detaches in onSaveInstanceState and onDestroy, so operations issued in between wait. On first
 * run it pushes the interface named in its arguments as the root, outside the back stack.
 */
package cynelia.com.occasio.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentSavedState;
import androidx.fragment.app.FragmentTransaction;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.LayoutIds;
import cynelia.com.occasio.ViewIds;
import cynelia.com.occasio.actions.segue.SegueConnections;
import cynelia.com.occasio.actions.segue.push.PushActionRegistry;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.storyboard.StoryboardInterface;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.utils.LazyLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PushFragment extends Fragment implements Parent {

    /**
     * Arguments are read on demand rather than in field initializers, because they are set only
     * after construction by newInstance.
     */
    private final LazyLoader<String> tagLoader = new LazyLoader<String>() {
        @Override
        protected String getInstanceOf() {
            return getArguments().getString("PUSH_FRAGMENT_ARGUMENT_TAG");
        }
    };

    private final LazyLoader<SegueConnections> connectionsLoader = new LazyLoader<SegueConnections>() {
        @Override
        protected SegueConnections getInstanceOf() {
            return getArguments().getParcelable("PUSH_FRAGMENT_ARGUMENT_CONNECTIONS");
        }
    };

    private final LazyLoader<Integer> interfaceIdLoader = new LazyLoader<Integer>() {
        @Override
        protected Integer getInstanceOf() {
            return getArguments().getInt("PUSH_FRAGMENT_ARGUMENT_STORYBOARD_INTERFACE_ID");
        }
    };

    /**
     * Seeds the initial saved state with the first-run flag, which onViewCreated checks to decide
     * whether to push the initial interface.
     */
    public PushFragment() {
        Bundle state = new Bundle();
        state.putBoolean("SAVED_STATE_FIRST_RUN", true);

        setInitialSavedState(new FragmentSavedState(state));
    }

    public static Bundle createArguments(String tag, int storyboardInterfaceId, SegueConnections connections) {
        Bundle bundle = new Bundle();

        bundle.putString("PUSH_FRAGMENT_ARGUMENT_TAG", tag);
        bundle.putInt("PUSH_FRAGMENT_ARGUMENT_STORYBOARD_INTERFACE_ID", storyboardInterfaceId);
        bundle.putParcelable("PUSH_FRAGMENT_ARGUMENT_CONNECTIONS", connections);

        return bundle;
    }

    private StoryboardFragment getPushContainer() {
        return (StoryboardFragment) getChildFragmentManager().findFragmentById(ViewIds.push_container);
    }

    public static PushFragment newInstance(String tag, int id, SegueConnections connections) {
        PushFragment instance = new PushFragment();
        instance.setArguments(createArguments(tag, id, connections));
        return instance;
    }

    /**
     * Each push gets a fresh random tag that serves as both the fragment tag and the back-stack
     * entry name, which rollbacks later match. The tag is returned so the caller can roll back to
     * it.
     */
    private static String enqueuePush(PushFragmentRegistry.FragmentTarget target, int storyboardInterfaceId, SegueConnections connections, boolean callListener) {
        String tag = String.valueOf(new Random().nextInt());

        target.enqueue(new PushFragmentRegistry.PushOperation.PushInterfaceOperation(tag, storyboardInterfaceId, connections, callListener));

        return tag;
    }

    /**
     * Static so callers holding only a tag can reach the fragment even while it is detached.
     * getTarget creates a pending target if none exists, and the operation waits there.
     */
    public static void rollbackAll(String tag) {
        Log.d("PushFragment" + tag, "Rollback All 1");

        PushFragmentRegistry.getInstance().getTarget(tag).enqueue(new PushFragmentRegistry.PushOperation.RollbackOperation.RollbackAllOperation());
    }

    /**
     * Pops the entries above finalTag together with finalTag itself.
     */
    public static void rollbackInclusive(String tag, String finalTag) {
        Log.d("PushFragment" + tag, "Rollback Inclusive 1: " + finalTag);

        PushFragmentRegistry.getInstance().getTarget(tag).enqueue(new PushFragmentRegistry.PushOperation.RollbackOperation.RollbackToTagOperation(finalTag));
    }

    /**
     * True while pushed entries remain, or when this modal level is not the initial one, so back
     * can close the activity.
     */
    public boolean canPop() {
        return getChildFragmentManager().getBackStackEntryCount() > 0 || getModalActivity().isNotInitial();
    }

    @Override
    public ModalActivity getModalActivity() {
        return (ModalActivity) getActivity();
    }

    public String getPushTag() {
        return tagLoader.get();
    }

    /**
     * The visible StoryboardFragment may consume the back press first. Otherwise one entry is
     * popped directly, bypassing the registry queue. This returns false on an empty back stack,
     * which lets ModalActivity close.
     */
    public boolean handleBack() {
        return getPushContainer().dismissAndNotify()
                || new PushFragmentRegistry.PushOperation.RollbackOperation.RollbackOneOperation().execute(this);
    }

    /**
     * Pushes made through this method are added to the back stack, unlike the initial push.
     */
    public String pushInterface(int storyboardInterfaceId, SegueConnections connections) {
        PushFragmentRegistry.FragmentTarget target = PushFragmentRegistry.getInstance().getTarget(tagLoader.get());
        return enqueuePush(target, storyboardInterfaceId, connections, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_push, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the registry's reference to this fragment once it is gone; later operations queue.
        PushFragmentRegistry registry = PushFragmentRegistry.getInstance();
        // Detaches only when the registered target still wraps this very instance, so a newer
        // instance attached under the same tag keeps its target.
        PushFragmentRegistry.FragmentTarget target = registry.targets.get(tagLoader.get());
        if (target instanceof PushFragmentRegistry.FragmentTarget.AttachedTarget
                && ((PushFragmentRegistry.FragmentTarget.AttachedTarget) target).fragment == this)
            registry.detachFragment(tagLoader.get());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-attaching also flushes any operations queued since the last detach.
        PushFragmentRegistry.getInstance().attachFragment(tagLoader.get(), this, null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Detaching before state is saved matters because committing a fragment transaction after
        // onSaveInstanceState throws IllegalStateException. Later operations queue instead.
        PushFragmentRegistry.getInstance().detachFragment(tagLoader.get());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On first run, push the initial storyboard interface once the fragment is attached
        if (savedInstanceState != null && savedInstanceState.getBoolean("SAVED_STATE_FIRST_RUN")) {
            // attachFragment runs the callback before flushing previously queued operations, so
            // the root interface is pushed ahead of them.
            savedInstanceState.putBoolean("SAVED_STATE_FIRST_RUN", false);

            PushFragmentRegistry.getInstance().attachFragment(tagLoader.get(), this, new PushFragmentRegistry.AttachCallback() {
                @Override
                public void onAttached(PushFragmentRegistry.FragmentTarget.AttachedTarget target) {
                    // Passing false keeps the root interface off the back stack, so back
                    // navigation never pops it.
                    enqueuePush(target, interfaceIdLoader.get(), connectionsLoader.get(), false);
                }
            });
        } else PushFragmentRegistry.getInstance().attachFragment(tagLoader.get(), this, null);
    }
    @Override
    public InterfaceFragment getInterfaceFragment() {
        return null;
    }

    @Override
    public PushFragment getPushFragment() {
        return this;
    }

    @Override
    public StoryboardInterface getStoryboardInterface() {
        return null;
    }

    // Holds a target per push fragment tag; operations are queued while the fragment is detached
    private static class PushFragmentRegistry {

        /**
         * Lazily created in the synchronized getInstance and shared by every PushFragment.
         */
        private static PushFragmentRegistry instance;

        private interface FragmentTarget {
            void enqueue(PushOperation pushOperation);

            class PendingTarget implements FragmentTarget {
                private final List<PushOperation> pending = new ArrayList<>();

                /**
                 * Runs the queued operations in the order they were enqueued, then empties the
                 * queue.
                 */
                private void flush(PushFragment fragment) {
                    for (PushOperation operation : pending) operation.execute(fragment);
                    pending.clear();
                }

                @Override
                public void enqueue(PushOperation pushOperation) {
                    pending.add(pushOperation);
                }
            }

            class AttachedTarget implements FragmentTarget {

                private final PushFragment fragment;

                private AttachedTarget(PushFragment fragment) {
                    this.fragment = fragment;
                }

                @Override
                public void enqueue(PushOperation pushOperation) {
                    // Runs immediately; the operation's boolean result is discarded.
                    pushOperation.execute(fragment);
                }
            }
        }

        private interface PushOperation {
            boolean execute(PushFragment fragment);

            class PushInterfaceOperation implements PushOperation {

                private final String tag;
                private final int storyboardInterfaceId;
                private final SegueConnections connections;
                private final boolean addToBackStack;

                private PushInterfaceOperation(String tag, int storyboardInterfaceId, SegueConnections connections, boolean addToBackStack) {
                    this.tag = tag;
                    this.storyboardInterfaceId = storyboardInterfaceId;
                    this.connections = connections;
                    this.addToBackStack = addToBackStack;
                }

                @Override
                public boolean execute(PushFragment fragment) {
                    Log.d("PushFragment" + fragment.tagLoader.get(), "Push 2: " + storyboardInterfaceId + " - " + tag);

                    // The interface id is recorded as a breadcrumb before the view is created.
                    StoryboardInterface storyboardInterface = BaseOccasioApplication.getStoryboard().getInterface(storyboardInterfaceId);

                    HashMap<String, Object> map = new HashMap<>();

                    map.put("id", String.valueOf(storyboardInterface.getId()));

                    Logger.leaveBreadcrumb("StoryboardInterfaceId", map);

                    BaseOccasioApplication.getContext().allowMissingStoryboardInterfaces();


                    StoryboardFragment storyboardFragment = storyboardInterface.createView(tag, fragment.tagLoader.get(), connections);

                    FragmentTransaction transaction = fragment.getChildFragmentManager()
                            .beginTransaction()
                            .replace(ViewIds.push_container, storyboardFragment, tag);

                    // A replacement that is not added to the back stack cannot be undone by
                    // popping. This happens when it was not requested or the fragment is not
                    // ready.
                    if (addToBackStack && storyboardFragment.isReady()) transaction.addToBackStack(tag);

                    transaction.commit();

                    return true;
                }
            }

            abstract class RollbackOperation implements PushOperation {
                @Override
                public final boolean execute(PushFragment fragment) {
                    // Walks the back stack from the top, collecting entry names up to and
                    // including the first one where shouldPopEntry is false. For a stack a, b, c
                    // with c on top, rolling back to b collects c and then b. Rolling back one
                    // collects only c, and rolling back all collects c, b and a.
                    List<String> tags = new ArrayList<>();

                    for (int i = fragment.getChildFragmentManager().getBackStackEntryCount() - 1; i >= 0; i--) {
                        String tag = fragment.getChildFragmentManager().getBackStackEntryAt(i).getName();

                        tags.add(tag);

                        if (!shouldPopEntry(tag)) break;
                    }

                    // Listeners hear about the collected tags only when the pop reports success,
                    // top entry first.
                    if (popBackStack(fragment)) {
                        for (String tag : tags)
                            PushActionRegistry.getInstance().notifyListener(fragment, tag);

                        return true;
                    }

                    return false;
                }

                protected abstract boolean shouldPopEntry(String tag);

                protected abstract boolean popBackStack(PushFragment fragment);

                public static class RollbackToTagOperation extends RollbackOperation {

                    private final String tag;

                    private RollbackToTagOperation(String tag) {
                        this.tag = tag;
                    }

                    @Override
                    protected boolean shouldPopEntry(String tag) {
                        // The walk stops at the target tag, which is still collected.
                        return !tag.equals(this.tag);
                    }

                    @Override
                    protected boolean popBackStack(PushFragment fragment) {
                        // A tag not on the back stack leaves the stack untouched, and the rollback
                        // counts as not done.
                        boolean onBackStack = false;
                        for (int i = 0; i < fragment.getChildFragmentManager().getBackStackEntryCount(); i++)
                            if (tag.equals(fragment.getChildFragmentManager().getBackStackEntryAt(i).getName()))
                                onBackStack = true;

                        if (!onBackStack) return false;

                        // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, which removes the
                        // named entry and everything above it; this pop is asynchronous.
                        if (fragment.getChildFragmentManager().findFragmentByTag(tag) != null)
                            fragment.getChildFragmentManager().popBackStack(tag, 1);

                        return true;
                    }
                }

                public static class RollbackOneOperation extends RollbackOperation {
                    @Override
                    protected boolean shouldPopEntry(String tag) {
                        return false;
                    }

                    @Override
                    protected boolean popBackStack(PushFragment fragment) {
                        try {
                            // popBackStackImmediate returns false on an empty stack. An
                            // IllegalStateException, thrown for example after state is saved, is
                            // logged and treated as not popped.
                            return fragment.getChildFragmentManager().popBackStackImmediate();
                        } catch (IllegalStateException e) {
                            Logger.printExceptionToConsole("PushFragment", e);
                            return false;
                        }
                    }
                }

                public static class RollbackAllOperation extends RollbackOperation {
                    @Override
                    protected boolean shouldPopEntry(String tag) {
                        return true;
                    }

                    @Override
                    protected boolean popBackStack(PushFragment fragment) {
                        // Pops until the stack is empty and then refreshes the root container.
                        // This always reports success, even when there was nothing to pop.
                        try {
                            while (fragment.getChildFragmentManager().popBackStackImmediate()) ;
                        } catch (IllegalStateException e) {
                            Logger.printExceptionToConsole("PushFragment", e);
                        }

                        fragment.getPushContainer().refresh();

                        return true;
                    }
                }
            }
        }

        private interface AttachCallback {
            void onAttached(FragmentTarget.AttachedTarget target);
        }

        public static synchronized PushFragmentRegistry getInstance() {
            if (instance == null) instance = new PushFragmentRegistry();

            return instance;
        }

        private final Map<String, FragmentTarget> targets = new HashMap<>();

        /**
         * Whatever target was registered is replaced by a new AttachedTarget. The callback runs
         * next, and only then does a previous PendingTarget flush into the fragment.
         */
        private void attachFragment(String tag, PushFragment fragment, AttachCallback callback) {
            FragmentTarget target = targets.get(tag);

            FragmentTarget.AttachedTarget attachedTarget = new FragmentTarget.AttachedTarget(fragment);

            getInstance().targets.put(tag, attachedTarget);

            if (callback != null) callback.onAttached(attachedTarget);

            if (target instanceof FragmentTarget.PendingTarget)
                ((FragmentTarget.PendingTarget) target).flush(fragment);
        }

        /**
         * An existing pending target is kept rather than replaced, so operations already queued
         * are not lost.
         */
        private void detachFragment(String tag) {
            if (!(getInstance().targets.get(tag) instanceof FragmentTarget.PendingTarget))
                getInstance().targets.put(tag, new FragmentTarget.PendingTarget());
        }

        /**
         * An unknown tag gets a new PendingTarget, so operations sent before the fragment first
         * attaches wait for it.
         */
        private FragmentTarget getTarget(String tag) {
            FragmentTarget target = targets.get(tag);

            if (target == null) {
                target = new FragmentTarget.PendingTarget();

                targets.put(tag, target);
            }

            return target;
        }
    }
}
