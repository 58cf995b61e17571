package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

/**
 * Bridge for "uuid": returns a new random UUID string, e.g. "3f2b...-...". The payload is ignored.
 */
public class UUID extends JavaScriptBridge {
    public static final String TAG = "UUID";

    public static final String TYPE = "uuid";

    @Override
    public JavaScriptValue performAction(final JavaScriptValue parameters) {
        return JavaScriptValueFactory.create(java.util.UUID.randomUUID().toString());
    }
}
