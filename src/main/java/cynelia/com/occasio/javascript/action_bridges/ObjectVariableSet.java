/*
 * Sets one named property on an object that JavaScript refers to. The "object" value is resolved
 * to an ObjectReference, the reference yields a PropertyRegistry, and the member is looked up
 * there. Only properties that are SettableDynamicProperty are written, from the raw JavaScript
 * value. The bridge returns null in every case.
 */
package cynelia.com.occasio.javascript.action_bridges;

import android.util.Log;

import cynelia.com.occasio.io.property.AnyProperty;
import cynelia.com.occasio.io.property.PropertyRegistry;
import cynelia.com.occasio.io.property.SettableDynamicProperty;
import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtil;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.ui.presentation.ObjectReference;

import java.util.Map;

public class ObjectVariableSet extends JavaScriptBridge {
    public static final String TAG = "ObjectVariableSet";

    public static final String TYPE = "object_variable_set";

    @Override
    public JavaScriptValue performAction(JavaScriptValue parameters) {
        Map<String, JavaScriptValue> params = parameters.asMap();

        JavaScriptValue object = JavaScriptUtil.getJSValue(params, "object");
        String memberName = JavaScriptUtil.getString(params, "member");
        JavaScriptValue value = JavaScriptUtil.getJSValue(params, "value");

        ObjectReference reference = null;
        try {
            // An invalid primitive leaves reference null, which the next check turns into an early
            // return.
            reference = ObjectReference.CREATOR.with(object);
        } catch (Creator.InvalidPrimitive e) {
            e.printStackTrace();
        }
        if (reference == null) return null;

        // A null registry ends the call with nothing changed.
        PropertyRegistry sourceObject = reference.get();
        if (sourceObject == null) return null;

        AnyProperty property = sourceObject.getProperty(memberName);
        if (property instanceof SettableDynamicProperty) {
            try {
                ((SettableDynamicProperty)property).setFromJs(value);
            } catch (Creator.InvalidPrimitive e) {
                e.printStackTrace();
            }
        } else {
            // Other property kinds are left untouched and only logged. This includes a missing
            // member, since null fails the instanceof test.
            Log.w(TAG, "trying to set a property not of type Variable");
        }
        return null;
    }
}
