package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtil;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.ui.presentation.ObjectReference;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.text_field.TextFieldProperties;

/**
 * Script bridge for "set_text".
 */
public class SetText extends JavaScriptBridge {

	public static final String TAG = "SetText";
	public static final String TYPE = "set_text";
	
	@Override
	public JavaScriptValue performAction(JavaScriptValue payload) {
		try {
			// Only "object" is read from the payload. A text field is always set to the empty
			// string, and other objects or unresolvable references change nothing.
			IObjectProperties object = ObjectReference.CREATOR.with(JavaScriptUtil.getJSValue(payload.asMap(), "object")).get();	
			if(object instanceof TextFieldProperties) {
				TextFieldProperties textFieldProperties = (TextFieldProperties) object;
				textFieldProperties.setText("");
			}
		} catch (Creator.InvalidPrimitive invalidPrimitive) {
			invalidPrimitive.printStackTrace();
		}
		return null;
	}
}
