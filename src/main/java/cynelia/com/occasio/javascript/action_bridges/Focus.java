/*
 * Handles the script "focus" action by asking the interface fragment of the current event
 * context's parent to request view focus. clearFocus is public and static so it can be called
 * without a bridge instance, and a null parent or fragment makes it do nothing.
 */
package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;

public class Focus extends JavaScriptBridge {

    public static final String TAG = "Focus";

    public static final String TYPE = "focus";


    public static void clearFocus(final Parent parent) {
        if (parent != null) {
            final InterfaceFragment interfaceFragment = parent.getInterfaceFragment();
            if (interfaceFragment != null) {
                interfaceFragment.requestViewFocus();
            }
        }
    }

    @Override
    public JavaScriptValue performAction(final JavaScriptValue value) {
        clearFocus(JavaScriptEnvironment.getInstance().getEventContext().getParent());
        return null;
    }
}
