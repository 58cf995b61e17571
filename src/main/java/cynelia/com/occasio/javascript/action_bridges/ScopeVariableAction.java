package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeFactory;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptUtil;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.update_notifications.UpdatablesSet;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.Map;

/**
 * Bridge for "scope": reads and writes variables of the variable scope of the event the script
 * runs in.
 *   {action: "get", name}              -> the variable's value, null when it is not set
 *   {action: "set", name, type, value} -> stores value built as that type, returns null
 * A payload without "action" or "name", or run outside any event, throws to the script.
 */
public class ScopeVariableAction extends JavaScriptBridge {
    public static final String TAG = "ScopeVariableAction";

    public static final String TYPE = "scope";

    @Override
    public JavaScriptValue performAction(final JavaScriptValue parameters) throws JavaScriptBridgeException {
        final Map<String, JavaScriptValue> params = parameters.asMap();

        final String action = JavaScriptUtil.getString(params, "action");
        final String name = JavaScriptUtil.getString(params, "name");
        if (action == null || name == null || JavaScriptEnvironment.getInstance().getEventContext() == null) {
            throw new JavaScriptBridgeException();
        }

        final VariableScope scope = JavaScriptEnvironment.getInstance().getEventContext().getVariableScope();

        switch (action) {
            case "get":
                final Type.Any value = scope.getValueForVariableName(name, new UpdatablesSet());
                return value != null ? value.createJavaScriptValue() : null;

            case "set":
                final String typeName = JavaScriptUtil.getString(params, "type");
                try {
                    scope.setVariableValueForName(name, TypeFactory.createValue(typeName, JavaScriptUtil.getJSValue(params, "value")));
                } catch (Creator.TypeError | Creator.InvalidPrimitive e) {
                    e.printStackTrace();
                    throw new JavaScriptBridgeException();
                }
                break;
        }

        return null;
    }
}
