/*
 * Scrolls a referenced interface object back to its top when JavaScript asks; objects that are not
 * Scrollable are left alone and the call returns null.
 */
package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtil;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.ui.presentation.ObjectReference;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;

public class Scroll extends JavaScriptBridge {

    public static final String TAG = "Scroll";
    public static final String TYPE = "scroll";

    /**
     * Implemented by object properties that can be scrolled back to the top.
     */
    public interface Scrollable {
        void scrollToTop();
    }

    @Override
    public JavaScriptValue performAction(JavaScriptValue payload) {
        try {
            // The "object" value is resolved through ObjectReference; an invalid reference is
            // printed and otherwise ignored.
            IObjectProperties properties = ObjectReference.CREATOR.with(JavaScriptUtil.getJSValue(payload.asMap(), "object")).get();
            if(properties instanceof Scrollable) {
                ((Scrollable) properties).scrollToTop();
            }
        } catch (Creator.InvalidPrimitive invalidPrimitive) {
            invalidPrimitive.printStackTrace();
        }
        return null;
    }
}
