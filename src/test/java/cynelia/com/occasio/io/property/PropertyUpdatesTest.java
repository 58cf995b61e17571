/*
 * Exercises Property values read from JSON against a VariableScope, and checks when their appliers
 * run again. It covers direct variable changes, batched changes through ObserverBatcher, parent
 * and child scopes, object variables set from script values, and a clock function driven by the
 * main looper. Each test records every value an applier receives, in order, and compares the whole
 * sequence. What is checked is therefore the order and number of applications, not just the final
 * value.
 */
package cynelia.com.occasio.io.property;

import android.os.Looper;

import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.individual.TStamp;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.ui.presentation.ObjectDefinitionFactory;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.update_notifications.ObserverBatcher;
import cynelia.com.occasio.utils.TickerScheduler;
import cynelia.com.occasio.variables_scope.VariableScope;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cynelia.com.occasio.data_management.ServicesTestApp.resetStatic;

/**
 * View values bound to properties, kept live by the update managers of what they read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PropertyUpdatesTest {

    /**
     * title is a literal constant and greeting is an expression node that reads the variable who;
     * the key subtitle is left out on purpose.
     */
    private static final String JSON = "{\"title\": \"Hi\", \"greeting\": {\"node\": \"variable\", \"name\": \"who\"}}";

    private final List<String> applied = new ArrayList<>();
    /**
     * Records each applied text in order; a null value is stored as null rather than dereferenced.
     */
    private final SingleApplier<Text> recorder = value -> applied.add(value == null ? null : value.getText());

    private static VariableScope scopeWith(String who) {
        VariableScope scope = new VariableScope();
        scope.setVariableValueForName("who", new Text(who));
        return scope;
    }

    @Test
    public void aPropertyIsAConstantAnExpressionOrAbsent() throws Exception {
        VariableScope scope = scopeWith("Ada");
        JSONObject json = new JSONObject(JSON);

        Property<Text> constant = new Property<>(Text.CREATOR, json, "title", scope);
        Property<Text> expression = new Property<>(Text.CREATOR, json, "greeting", scope);
        Property<Text> absent = new Property<>(Text.CREATOR, json, "subtitle", scope);

        assertEquals("Hi", constant.getOptionalValueIgnoringUpdates().getText());
        assertEquals("Ada", expression.getOptionalValueIgnoringUpdates().getText());
        // A key missing from the JSON gives a null value and makes the property optional, while an
        // expression property is not optional.
        assertNull(absent.getOptionalValueIgnoringUpdates());
        assertTrue(absent.isOptional());
        assertFalse(expression.isOptional());
    }

    @Test
    public void aBoundValueIsAppliedAgainWhenItsVariableIsSetUntilItsObserverIsRemoved() throws Exception {
        VariableScope scope = scopeWith("Ada");
        Property<Text> greeting = new Property<>(Text.CREATOR, new JSONObject(JSON), "greeting", scope);

        // Creating the observer applies the current value once, which is why Ada is recorded
        // before any change.
        SingleApplier.PropertyApplierObserver<Text> observer = new SingleApplier.PropertyApplierObserver<>(recorder, greeting);
        scope.setVariableValueForName("who", new Text("Bob"));
        // After removal, the change to Cy no longer reaches the recorder.
        observer.removeFromAllUpdateManagers();
        scope.setVariableValueForName("who", new Text("Cy"));

        assertEquals(Arrays.asList("Ada", "Bob"), applied);
    }

    @Test
    public void aBatchDefersUpdatesAndThenRunsEachObserverOnce() throws Exception {
        VariableScope scope = scopeWith("Ada");
        ApplierContainer container = new ApplierContainer();
        // apply records Ada at once, which the assertion inside the batch relies on.
        container.apply(recorder, new Property<>(Text.CREATOR, new JSONObject(JSON), "greeting", scope));

        // Inside the batch both sets are held back, so the list still shows only Ada. When the
        // batch ends, the observer runs once with the last value, Cy, and the intermediate Bob is
        // never applied.
        ObserverBatcher.getInstance().runBatched(() -> {
            scope.setVariableValueForName("who", new Text("Bob"));
            scope.setVariableValueForName("who", new Text("Cy"));
            assertEquals(Arrays.asList("Ada"), applied);
            return null;
        });

        assertEquals(Arrays.asList("Ada", "Cy"), applied);
    }

    @Test
    public void aChildScopeReadsItsParentUntilItHoldsItsOwnValue() throws Exception {
        VariableScope parent = scopeWith("Ada");
        VariableScope child = new VariableScope(parent);
        ApplierContainer container = new ApplierContainer();
        container.apply(recorder, new Property<>(Text.CREATOR, new JSONObject(JSON), "greeting", child));

        // The child holds no value of its own yet, so Bob set on the parent reaches it.
        parent.setVariableValueForName("who", new Text("Bob"));
        child.setVariableValueForName("who", new Text("Cy"));
        // The child now holds Cy, which shadows the parent, so Dan is never applied.
        parent.setVariableValueForName("who", new Text("Dan"));

        assertEquals(Arrays.asList("Ada", "Bob", "Cy"), applied);
    }

    @Test
    public void anObjectVariableSetFromOutsideIsSeenByAnExpression() throws Exception {
        VariableScope scope = new VariableScope();
        // A label object whose Number variable count starts at 1; init(scope) makes it reachable
        // under the name counter.
        IObjectProperties<?> counter = ObjectDefinitionFactory.createObjectDefinition(new JSONObject(
                "{\"class\": \"label\", \"id\": 1, \"name\": \"counter\", \"properties\": {},"
                        + " \"variables\": [{\"name\": \"count\", \"type\": \"Number\", \"value\": 1}]}")).init(scope);
        // A member expression that reads the variable counter and then its member count.
        Property<Number> count = new Property<>(Number.CREATOR, new JSONObject("{\"n\": {\"node\": \"member\","
                + " \"object\": {\"node\": \"variable\", \"name\": \"counter\"}, \"members\": [\"count\"]}}"), "n", scope);
        List<Integer> seen = new ArrayList<>();
        ApplierContainer container = new ApplierContainer();
        container.apply(value -> seen.add(value.intValue()), count);

        SettableDynamicProperty<Number> variable = (SettableDynamicProperty<Number>) counter.getProperty("count");
        // The first set changes 1 to 2 and applies again; the second set of the same value causes
        // no further application, giving [1, 2].
        variable.setFromJs(JavaScriptValueFactory.create(2));
        variable.setFromJs(JavaScriptValueFactory.create(2));

        assertEquals(Arrays.asList(1, 2), seen);
        // setValue reports false when the new value equals the one already held.
        assertFalse(variable.setValue(new Number(2)));
    }

    @Test
    public void theClockFunctionIsEvaluatedAgainOnEachTick() throws Exception {
        // Both singletons are cleared so the ticker and the timestamp function start against this
        // test's looper, not one left over from an earlier test.
        resetStatic(TickerScheduler.class, "instance");
        resetStatic(Class.forName("cynelia.com.occasio.scream.functions.date_time.CurrentTimestamp$Singleton"), "instance");
        Property<TStamp> now = new Property<>(TStamp.CREATOR, new JSONObject(
                "{\"now\": {\"node\": \"function\", \"name\": \"currentTimestamp\", \"args\": []}}"), "now", new VariableScope());
        List<TStamp> seen = new ArrayList<>();
        ApplierContainer container = new ApplierContainer();
        container.apply(seen::add, now);

        // Only the initial application happens within 29 seconds; the first tick falls within the
        // 30th second and applies a second value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(1, seen.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, seen.size());
    }
}
