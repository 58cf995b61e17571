/*
 * Writes the string form of a script-supplied value both to the app's Logger through its
 * error-level tagged call and to Android's info log, then returns null to the script.
 */
package cynelia.com.occasio.javascript.action_bridges;

import android.util.Log;

import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.logging.Logger;

public class ConsoleLog extends JavaScriptBridge {

    public static final String TAG = "ConsoleLog";

    public static final String TYPE = "log";

    @Override
    public JavaScriptValue performAction(final JavaScriptValue value) {
        Logger.logErrorWithTag(TAG, value.toString());
        Log.i(TAG, value.toString());
        return null;
    }
}
