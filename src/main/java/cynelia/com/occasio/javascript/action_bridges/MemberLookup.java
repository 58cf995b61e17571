/*
 * Turns a JavaScript value into a typed value of the named type, then reads one named member from
 * it and returns that member as a JavaScript value. Several failures end in a null result instead
 * of an exception reaching the caller: an unknown type, a bad primitive, a value that is not a
 * Type.Member, or a missing member.
 */
package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeFactory;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtil;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.update_notifications.UpdatablesSet;

import java.util.Map;

public class MemberLookup extends JavaScriptBridge {
    public static final String TAG = "MemberLookup";

    public static final String TYPE = "member_lookup";

    @Override
    public JavaScriptValue performAction(JavaScriptValue parameters) {
        Map<String, JavaScriptValue> params = parameters.asMap();

        JavaScriptValue object = JavaScriptUtil.getJSValue(params, "object");
        String typeName =  JavaScriptUtil.getString(params, "type");
        String memberName =  JavaScriptUtil.getString(params, "member");

        try {
            Type.Any typed = TypeFactory.createValue(typeName, object);
            if (typed instanceof Type.Member) {
                Type.Member member = (Type.Member)typed;

                // A new, empty UpdatablesSet is passed for this single lookup, and this method
                // keeps no reference to it afterwards.
                Type.Any returned = member.subscript(memberName, new UpdatablesSet());
                if (returned == null) return null;
                return returned.createJavaScriptValue();
            }
        } catch (Creator.TypeError | Creator.InvalidPrimitive e) {
            // Conversion errors are only printed, and control falls through to the null return
            // below.
            e.printStackTrace();
        }

        return null;
    }
}
