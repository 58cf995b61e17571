/*
 * Answers a script with a map describing the host: a fixed "platform" of "android", the app's
 * version code under "app_build" and its version name under "app_version". The input value is
 * ignored.
 */
package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import java.util.HashMap;
import java.util.Map;

public class Environment extends JavaScriptBridge {

    public static final String TAG = "Environment";

    public static final String TYPE = "environment";

    @Override
    public JavaScriptValue performAction(final JavaScriptValue value) {
        final Map<String, JavaScriptValue> environment = new HashMap<>();

        environment.put("platform", JavaScriptValueFactory.create("android"));
        // The version code is converted to a string, so scripts receive "app_build" as text rather
        // than as a number.
        environment.put("app_build", JavaScriptValueFactory.create(String.valueOf(
                BaseOccasioApplication.getContext().getAppVersionCode())));
        environment.put("app_version", JavaScriptValueFactory.create(
                BaseOccasioApplication.getContext().getAppVersionName()));

        return JavaScriptValueFactory.create(environment);
    }
}
