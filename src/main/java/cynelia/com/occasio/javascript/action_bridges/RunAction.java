/*
 * Runs a named storyboard action on request from JavaScript, giving it a fresh variable scope
 * built from the payload's "variables" and, when a "successHandler" function is passed, a callback
 * that fires that function.
 */
package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.actions.ActionListener;
import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.TypeFactory;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptUtil;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.storyboard.EventContext;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.HashMap;
import java.util.Map;

public class RunAction extends JavaScriptBridge {

	public static final String TAG = "RunAction";
	public static final String TYPE = "run_action";

	@Override
	public JavaScriptValue performAction(JavaScriptValue payload) {
		Map<String, JavaScriptValue> map = payload.asMap();
		EventContext eventContext = JavaScriptEnvironment.getInstance().getEventContext();
		// Each entry of "variables" is an object with "type" and "object"; the object is converted
		// by TypeFactory for that type, a missing object stores null, and a TypeError or
		// InvalidPrimitive drops only that variable.
		HashMap variables = new HashMap<>();
		JavaScriptValue variable = JavaScriptUtil.getJSValue(map, "variables");
		if(variable != null && !variable.isUndefined()) {
			Map<String, JavaScriptValue> variableMap = variable.asMap();
			if(variableMap != null && variableMap.size() > 0) {
				for(Map.Entry mVariableObject : variableMap.entrySet()) {
					try {
						if (JavaScriptUtil.getString(((JavaScriptValue) mVariableObject.getValue()).asMap(), "type") == null) {
							// This exception is not caught by the catch below, so a variable
							// without a type ends the whole call.
							throw new RuntimeException("Type for variable object: " + mVariableObject.getKey() + " is null");
						}
						if (JavaScriptUtil.getJSValue((((JavaScriptValue) mVariableObject.getValue()).asMap()), "object") != null) {
							variables.put((String) mVariableObject.getKey(), TypeFactory.createValue(JavaScriptUtil.getString(((JavaScriptValue) mVariableObject.getValue()).asMap(), "type"), JavaScriptUtil.getJSValue((((JavaScriptValue) mVariableObject.getValue()).asMap()), "object")));
						} else {
							variables.put((String) mVariableObject.getKey(), null);
						}
					} catch (Creator.TypeError | Creator.InvalidPrimitive e) {
						e.printStackTrace();
					}
				}
			}
		}
		VariableScope newVarScope = new VariableScope(null, variables);
		ActionListener actionListener = null;
		if(map != null) {
			final JavaScriptFunction successHandler = JavaScriptUtil.getFunction(map, "successHandler");
			if (successHandler != null) {
			   // The handler runs in an event context with the same parent as the current one and
			   // the new scope, so it sees the passed variables.
			   final Handlers handlers = new Handlers.Generic<>(new EventContext(eventContext.getParent(), newVarScope), new HashMap<>());
			   handlers.putHandler("successHandler", successHandler);
			   actionListener = (context, args) -> handlers.fireHandler("successHandler");
			}
		}
		// Without a successHandler the action runs with no callback; in both branches the action
		// name is read from "name" and the method returns null.
		if(actionListener == null) {
			BaseOccasioApplication.getStoryboard().runAction(new EventContext(eventContext.getParent(), newVarScope), JavaScriptUtil.getString(map, "name"));
		} else {
			BaseOccasioApplication.getStoryboard().runActionWithCallback(new EventContext(eventContext.getParent(), newVarScope), JavaScriptUtil.getString(map, "name"), actionListener);
		}
		return null;
	}
}
