/*
 * Converts a JavaScript value to a typed value of the named type. For the "get" action it then
 * returns a primitive form of that value: a Record becomes a Text of its identifier's description,
 * and other Data values return their primitive wrapper as a JavaScript value. Other types,
 * conversion errors and other action names return null.
 */
package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeFactory;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtil;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.scream.schema.Record;

import java.util.Map;

public class PrimitiveAction extends JavaScriptBridge {
    public static final String TAG = "PrimitiveAction";

    public static final String TYPE = "primitive";

    @Override
    public JavaScriptValue performAction(JavaScriptValue parameters) {
        Map<String, JavaScriptValue> params = parameters.asMap();

        String actionName = JavaScriptUtil.getString(params, "action");

        // A null action string makes this switch throw a NullPointerException rather than return
        // null.
        switch (actionName) {
            case "get":
                JavaScriptValue object = JavaScriptUtil.getJSValue(params, "object");
                String typeName = JavaScriptUtil.getString(params, "type");

                try {
                    Type.Any typed = TypeFactory.createValue(typeName, object);

                    // Record is tested first, so a Record never reaches the Data branch.
                    if (typed instanceof Record) {
                        return new Text(((Record) typed).getIdentifier().getDescription()).createJavaScriptValue();
                    } else if (typed instanceof Type.Data) {
                        return ((Type.Data) typed).getPrimitiveWrapper().toJavaScriptValue();
                    }
                } catch (Creator.TypeError | Creator.InvalidPrimitive e) {
                    e.printStackTrace();
                }
        }

        return null;
    }
}
