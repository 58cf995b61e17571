/*
 * Lists the context lookups an interface object can ask of whatever contains it. Both Object and
 * ParentHelper implement it by forwarding each call upward.
 */
package cynelia.com.occasio.ui.presentation.interface_objects;

import android.app.Activity;
import android.content.Context;

import cynelia.com.occasio.storyboard.StoryboardInterface;
import cynelia.com.occasio.ui.ModalActivity;
import cynelia.com.occasio.ui.PushFragment;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment;

public interface Parent {
    Activity getActivity();

    Context getContext();

    InterfaceFragment getInterfaceFragment();

    ModalActivity getModalActivity();

    PushFragment getPushFragment();

    StoryboardInterface getStoryboardInterface();
}
