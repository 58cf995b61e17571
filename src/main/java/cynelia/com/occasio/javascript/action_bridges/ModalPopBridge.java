/*
 * Closes the topmost modal activity through the shared registry with a null result, whatever
 * parameters JavaScript sent. The bridge itself always returns null.
 */
package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.actions.segue.modal.ModalActivityRegistry;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptValue;

public class ModalPopBridge extends JavaScriptBridge {
    public static final String TAG = "ModalPopBridge";

    public static final String TYPE = "modal_pop";

    @Override
    public JavaScriptValue performAction(JavaScriptValue parameters) {
        ModalActivityRegistry.getInstance().finishTopWithResult(null);

        return null;
    }
}
