/*
 * Common view of one script value: the is-methods report which kind it holds, the as-methods read
 * it, and asJavaScriptValue gives the object handed to the script runtime.
 */
package cynelia.com.occasio.javascript;

import java.util.Date;
import java.util.Map;

public interface JavaScriptValue
{
    JavaScriptValue[] asArray();

    Boolean asBoolean();

    Date asDate();

    JavaScriptFunction asFunction();

    Object asJavaScriptValue();

    Map<String, JavaScriptValue> asMap();

    Number asNumber();

    String asString();

    boolean isArray();

    boolean isBoolean();

    boolean isDate();

    boolean isFunction();

    boolean isMap();

    boolean isNumber();

    boolean isString();

    boolean isUndefined();
}
