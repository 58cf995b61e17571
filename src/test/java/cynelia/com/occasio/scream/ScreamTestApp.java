/*
 * Test application that starts like AppOccasioApplication but reads Occasio.json and the data
 * bundle from the scream test resources. Before starting, it clears the static caches that a
 * previous test class left behind. The static helpers build expression JSON strings and evaluate
 * them through the same NodeDefinitionParser the app uses.
 */
package cynelia.com.occasio.scream;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;

import cynelia.com.app.AppOccasioApplication;
import cynelia.com.occasio.data_management.DataBundle;
import cynelia.com.occasio.data_management.DataRepository;
import cynelia.com.occasio.data_management.ManifestUnloadableException;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.notification.schedule.ScheduledNotificationManager;
import cynelia.com.occasio.scream.exceptions.nodes.UnknownNodeType;
import cynelia.com.occasio.scream.nodes.NodeDefinitionParser;
import cynelia.com.occasio.update_notifications.UpdatablesSet;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * The app as it starts, with the Occasio.json and the data bundle of the expression and schema
 * tests (src/test/resources/scream).
 */
public class ScreamTestApp extends AppOccasioApplication {

    /**
     * Robolectric keeps static fields from one test class to the next; a new process starts without
     * the cached bundles and singletons of an earlier app, so they are dropped before the app starts.
     */
    @Override
    public void onCreate() {
        // A renamed or missing field stops the start with IllegalStateException rather than
        // letting tests run on stale state.
        try {
            for (String name : new String[]{"binaryDirectory", "staticDirectory", "currentBundle", "userDirectory"}) {
                forget(DataRepository.class, name);
            }
            // Both the repository fields and the notification singleton are cleared before
            // super.onCreate, so the app's start sees them unset.
            forget(ScheduledNotificationManager.class, "instance");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    /**
     * Passing null as the target works only because every field cleared here is static;
     * setAccessible lets private fields be written.
     */
    private static void forget(Class<?> owner, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    @Override
    public String getOccasioJson() {
        // Occasio.json is read from the test classpath, and try-with-resources closes the stream.
        try (InputStream in = ScreamTestApp.class.getClassLoader().getResourceAsStream("scream/Occasio.json")) {
            // Reads the whole resource and decodes it as UTF-8.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public DataBundle.TypedManifestDataBundle getBinaryDirectory() throws ManifestUnloadableException {
        try {
            // The manifest is found on the classpath and its parent directory becomes the
            // file-based bundle root; new File from a URI needs the resource to be a plain file,
            // not an entry inside a jar.
            File manifest = new File(ScreamTestApp.class.getClassLoader().getResource("scream/data/manifest.json").toURI());
            return new DataBundle.TypedManifestDataBundle(DataBundle.StorageType.FileBased, manifest.getParent());
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Parses an expression as a property or collection does, and evaluates it.
     */
    public static Type.Any eval(VariableScope scope, String expression) throws JSONException, UnknownNodeType {
        // parse gives a node definition, construct builds the node, and value evaluates it with a
        // fresh UpdatablesSet on each call.
        return NodeDefinitionParser.parse(new JSONObject(expression)).construct().value(scope, new UpdatablesSet());
    }

    public static Type.Any eval(String expression) throws JSONException, UnknownNodeType {
        // Evaluates with a new, empty VariableScope.
        return eval(new VariableScope(), expression);
    }

    // Expression JSON, as the app's JSON writes it.

    public static String literal(String type, String data) {
        // JSONObject.quote escapes the data into a JSON string, so any data, JSON text included,
        // arrives as a string.
        return "{\"node\":\"literal\",\"type\":\"" + type + "\",\"data\":" + JSONObject.quote(data) + "}";
    }

    public static String num(double number) {
        // The double is printed the way Java prints it, so 3 becomes 3.0 and Integer.MAX_VALUE
        // becomes 2.147483647E9; both are valid JSON numbers.
        return "{\"node\":\"literal\",\"type\":\"Number\",\"data\":" + number + "}";
    }

    public static String bool(boolean value) {
        return "{\"node\":\"literal\",\"type\":\"Boolean\",\"data\":" + value + "}";
    }

    /**
     * Arguments are raw expression JSON joined with commas and not quoted, so callers pass the
     * output of the other helpers.
     */
    public static String fn(String name, String... args) {
        return "{\"node\":\"function\",\"name\":\"" + name + "\",\"args\":[" + String.join(",", args) + "]}";
    }

    public static String list(String... members) {
        return "{\"node\":\"collection_literal\",\"members\":[" + String.join(",", members) + "]}";
    }

    public static String variable(String name) {
        return "{\"node\":\"variable\",\"name\":\"" + name + "\"}";
    }

    public static String closure(String arg, String body) {
        // Builds a closure with a single argument name. That name, like the names in fn and
        // variable, is inserted unescaped, so it must not contain quotes.
        return "{\"node\":\"closure\",\"args\":[\"" + arg + "\"],\"expr\":" + body + "}";
    }
}
