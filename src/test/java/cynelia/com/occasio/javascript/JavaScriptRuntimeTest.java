/*
 * Checks the shared JavaScript runtime that ScriptTestApp starts: named functions run with an
 * event's variables, storyboard script actions, timers, conversion of script values for Java code,
 * typed prototypes and per-record object caching. Every test reaches the runtime through the
 * JavaScriptEnvironment singleton or the static script helper, which evaluates text in a new
 * EventContext. Globals and Occasio.Functions entries set by one call are therefore visible to
 * later calls in the same test. Timer tests move the main looper's clock forward with idleFor so
 * that scheduled callbacks come due.
 */
package cynelia.com.occasio.javascript;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import cynelia.com.occasio.actions.script.RunScriptAction;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.schema.RecordIdentifier;
import cynelia.com.occasio.storyboard.EventContext;
import cynelia.com.occasio.variables_scope.VariableScope;

import static cynelia.com.occasio.javascript.ScriptTestApp.script;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The runtime started by the app with the shipped Occasio.js.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScriptTestApp.class)
public class JavaScriptRuntimeTest {

    @Test
    public void runsANamedFunctionWithArgumentsInItsEvent() {
        // The function below reads "who" through the scope bridge, so the value must sit in the
        // scope of the EventContext given to run.
        VariableScope scope = new VariableScope();
        scope.setVariableValueForName("who", new Text("Ada"));
        // run looks the function up by name under Occasio.Functions, and the extra run argument
        // "Hello" arrives as greeting.
        script("Occasio.Functions.greet = function (greeting) {"
                + " return greeting + ' ' + _internal_action('scope', {action: 'get', name: 'who'}); };");

        Object result = JavaScriptEnvironment.getInstance().run("greet", new EventContext(null, scope), "Hello");

        assertEquals("Hello Ada", String.valueOf(result));
        // A name with no function behind it gives null rather than an exception.
        assertNull(JavaScriptEnvironment.getInstance().run("missing", new EventContext(null, scope)));
        // Once run returns, the environment holds no event context, so a later script cannot reach
        // this event's scope.
        assertNull(JavaScriptEnvironment.getInstance().getEventContext());
    }

    @Test
    public void aStoryboardScriptActionRunsItsScriptText() throws Exception {
        // The JSON has the shape of a storyboard action definition, and properties.script holds
        // the text the performer evaluates.
        RunScriptAction action = new RunScriptAction(new JSONObject("{\"action\": \"script\", \"properties\": {\"script\": \"var ranBy = 'storyboard';\"}}"));

        // The script defines a global in the shared runtime, which the script helper then reads
        // back below.
        action.createPerformer(new VariableScope()).perform(null, false, null);

        assertEquals("storyboard", script("ranBy"));
    }

    @Test
    public void setTimeoutCallsBackLater() {
        script("var fired = false; setTimeout(function () { fired = true; }, 50);");
        // Straight after the call the callback has not run, because it only runs when the looper
        // reaches its time.
        assertEquals(false, script("fired"));

        // 60 ms passes the 50 ms delay, so the queued callback runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(60));

        assertEquals(true, script("fired"));
    }

    @Test
    public void scriptValuesReachNativeCode() {
        // 86400000 ms is 24 hours, one day after the epoch; asDate must give a Java Date with the
        // same millisecond value.
        JavaScriptValue date = JavaScriptValueFactory.create(script("new Date(86400000)"));
        // A script arguments object converts to an array, so index 1 holds 'two'.
        JavaScriptValue arguments = JavaScriptValueFactory.create(script("(function () { return arguments; })(1, 'two')"));
        // An Error converts to a map whose "message" entry holds the text it was built with.
        JavaScriptValue error = JavaScriptValueFactory.create(script("new Error('broken')"));
        // Nested values convert too: the array under list has 2 items, and the function can be
        // called from Java and returns 7.
        JavaScriptValue object = JavaScriptValueFactory.create(script("({list: [1, 2], f: function () { return 7; }})"));

        assertEquals(new Date(86400000), date.asDate());
        assertEquals("two", arguments.asArray()[1].asString());
        assertEquals("broken", error.asMap().get("message").asString());
        assertEquals(2, object.asMap().get("list").asArray().length);
        assertEquals(7, object.asMap().get("f").asFunction().call().asNumber().intValue());
        // A plain Java string wraps as a string value and not as a map.
        assertTrue(JavaScriptValueFactory.create("text").isString() && !JavaScriptValueFactory.create("text").isMap());
    }

    @Test
    public void typedValuesGetTheirTypePrototype() {
        // The method is added to the type's prototype before the value exists, so createValue must
        // link new values to that prototype.
        script("Occasio.Types.Location.prototype.describe = function () { return this.latitude + ',' + this.longitude; };");
        Map<String, JavaScriptValue> values = new HashMap<>();
        values.put("latitude", JavaScriptValueFactory.create(52.0));
        values.put("longitude", JavaScriptValueFactory.create(4.5));

        Object location = JavaScriptEnvironment.getInstance().createValue("Location", values).asJavaScriptValue();

        // Script number formatting prints 52.0 as "52" and keeps 4.5, so describe gives "52,4.5".
        assertEquals("52,4.5", String.valueOf(ScriptableObject.callMethod((ScriptableObject) location, "describe", new Object[0])));
        assertEquals("Location", ScriptableObject.getProperty((ScriptableObject) location, "type"));
        // A type name with no prototype under Occasio.Types gives null.
        assertNull(JavaScriptEnvironment.getInstance().createValue("Unknown", values));
    }

    @Test
    public void recordObjectsStayTheSameUntilTheRecordChanges() {
        // createJavaScriptForRecord needs the entity to be defined under Occasio.Entities.
        script("Occasio.Entities.Park = {entityName: 'Park'};");
        RecordIdentifier id = new RecordIdentifier(3, RecordIdentifier.Source.Global);
        JavaScriptEnvironment environment = JavaScriptEnvironment.getInstance();

        Object first = environment.createJavaScriptForRecord("Park", id).asJavaScriptValue();
        // Asking again for the same entity and identifier returns the very same object, not an
        // equal copy.
        assertSame(first, environment.createJavaScriptForRecord("Park", id).asJavaScriptValue());
        // After the change notice the cached object is dropped, so the next request builds a new
        // one.
        environment.notifyRecordChange("Park", id);

        assertNotSame(first, environment.createJavaScriptForRecord("Park", id).asJavaScriptValue());
    }
}
