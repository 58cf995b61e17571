/*
 * Resolves context lookups for an interface object through a weakly held Parent. Each getter first
 * checks whether the parent has been collected and returns null if so. The one exception is
 * getContext, which falls back to BaseOccasioApplication's context both when the parent is gone
 * and when the parent has no context. getResources is built on getContext and therefore gets the
 * same fallback.
 */
package cynelia.com.occasio.ui.presentation.interface_objects;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.storyboard.StoryboardInterface;
import cynelia.com.occasio.ui.ModalActivity;
import cynelia.com.occasio.ui.PushFragment;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment;

import java.lang.ref.WeakReference;

public class ParentHelper<P extends IObjectProperties> implements Parent {

    /**
     * Weak, so the helper does not keep the parent alive. get() returns null after the parent is
     * collected.
     */
    private final WeakReference<Parent> parent;
    private final P properties;

    public ParentHelper(Parent parent, P properties) {
        this.parent = new WeakReference<>(parent);
        this.properties = properties;
    }

    @Override
    public final Activity getActivity() {
        Parent parent = getParent();

        if (parent == null) {
            return null;
        }

        Activity activity = parent.getActivity();

        if (activity == null) {
            return null;
        }

        return activity;
    }

    @Override
    public final Context getContext() {
        // Returns the application context instead of null, so a caller such as getResources can
        // still load resources once the parent is gone.
        Parent parent = getParent();

        if (parent == null) {
            return BaseOccasioApplication.getContext();
        }

        Context context = parent.getContext();

        if (context == null) {
            return BaseOccasioApplication.getContext();
        }

        return context;
    }

    @Override
    public final InterfaceFragment getInterfaceFragment() {
        Parent parent = getParent();

        if (parent == null) {
            return null;
        }

        InterfaceFragment context = parent.getInterfaceFragment();

        if (context == null) {
            return null;
        }

        return context;
    }

    @Override
    public final ModalActivity getModalActivity() {
        Parent parent = getParent();

        if (parent == null) {
            return null;
        }

        // Unlike the other getters, the parent's result is returned without a separate null check.
        // The outcome is the same, because null is passed through either way.
        ModalActivity context = parent.getModalActivity();

        return context;
    }

    /**
     * Returns null once the weakly referenced parent has been collected.
     */
    public Parent getParent() {
        return parent.get();
    }

    public P getProperties() {
        return properties;
    }

    @Override
    public final PushFragment getPushFragment() {
        Parent parent = getParent();

        if (parent == null) {
            return null;
        }

        PushFragment context = parent.getPushFragment();

        if (context == null) {
            return null;
        }

        return context;
    }

    /**
     * Returns null only if getContext returns null, which can happen only when the application
     * context is itself null.
     */
    public final Resources getResources() {
        Context context = getContext();

        if (context == null) {
            return null;
        }

        return context.getResources();
    }

    @Override
    public final StoryboardInterface getStoryboardInterface() {
        Parent parent = getParent();

        if (parent == null) {
            return null;
        }

        StoryboardInterface context = parent.getStoryboardInterface();

        if (context == null) {
            return null;
        }

        return context;
    }
}
