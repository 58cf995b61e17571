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
			// A text field is set to the payload's "text", or to the empty string when no text is
			// given; other objects or unresolvable references change nothing.
			IObjectProperties object = ObjectReference.CREATOR.with(JavaScriptUtil.getJSValue(payload.asMap(), "object")).get();	
			if(object instanceof TextFieldProperties) {
				TextFieldProperties textFieldProperties = (TextFieldProperties) object;
				String text = JavaScriptUtil.getString(payload.asMap(), "text");
				textFieldProperties.setText(text == null ? "" : text);
			}
		} catch (Creator.InvalidPrimitive invalidPrimitive) {
			invalidPrimitive.printStackTrace();
		}
		return null;
	}
}
