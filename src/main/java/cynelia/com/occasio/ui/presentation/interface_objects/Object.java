/*
 * Provides a concrete IObject that forwards every Activity, Context, fragment, modal and
 * storyboard lookup to a ParentHelper. The helper holds the parent weakly, together with this
 * object's properties, so an object does not keep its parent alive. Any lookup may return null
 * once the parent is gone, except getContext, which falls back to the application context.
 */
package cynelia.com.occasio.ui.presentation.interface_objects;

import android.app.Activity;
import android.content.Context;

import cynelia.com.occasio.storyboard.StoryboardInterface;
import cynelia.com.occasio.ui.ModalActivity;
import cynelia.com.occasio.ui.PushFragment;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment;

public class Object<P extends IObjectProperties> implements IObject<P> {

    private final ParentHelper<P> parentHelper;

    /**
     * The parent reference is weak from this point on. The caller must keep the parent reachable
     * for lookups through it to succeed.
     */
    public Object(Parent parent, P properties) {
        parentHelper = new ParentHelper<>(parent, properties);
    }

    @Override
    public final Activity getActivity() {
        return parentHelper.getActivity();
    }

    @Override
    public final Context getContext() {
        return parentHelper.getContext();
    }

    @Override
    public final InterfaceFragment getInterfaceFragment() {
        return parentHelper.getInterfaceFragment();
    }

    @Override
    public final ModalActivity getModalActivity() {
        return parentHelper.getModalActivity();
    }

    public final Parent getParent() {
        return parentHelper.getParent();
    }

    @Override
    public P getProperties() {
        return parentHelper.getProperties();
    }

    @Override
    public final PushFragment getPushFragment() {
        return parentHelper.getPushFragment();
    }

    @Override
    public final StoryboardInterface getStoryboardInterface() {
        return parentHelper.getStoryboardInterface();
    }
}
