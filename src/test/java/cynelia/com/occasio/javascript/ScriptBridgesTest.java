package cynelia.com.occasio.javascript;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.variables_scope.VariableScope;

import static cynelia.com.occasio.javascript.ScriptTestApp.script;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scripts calling the app through _internal_action.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScriptTestApp.class)
public class ScriptBridgesTest {

    @Test
    public void uuidGivesANewIdEachCall() {
        Object first = script("_internal_action('uuid')");
        Object second = script("_internal_action('uuid', {})");

        assertTrue(String.valueOf(first).matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
        assertTrue(!first.equals(second));
    }

    @Test
    public void scopeSetsAVariableOfTheEvent() {
        VariableScope scope = new VariableScope();

        script(scope, "_internal_action('scope', {action: 'set', name: 'title', type: 'Text', value: 'Opening hours'})");

        assertEquals("Opening hours", ((Text) scope.getValueForVariableName("title", new cynelia.com.occasio.update_notifications.UpdatablesSet())).getText());
    }

    @Test
    public void scopeWithoutANameFails() {
        Object result = script("try { _internal_action('scope', {action: 'get'}); 'returned'; } catch (e) { 'failed'; }");

        assertEquals("failed", result);
    }

    @Test
    public void timerRepeatsUntilStopped() {
        script("var ticks = 0; _internal_action('timer', {action: 'start', name: 't', interval: 100, repeats: true,"
                + " handler: function () { ticks++; }});");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(2, ((Number) script("ticks")).intValue());

        script("_internal_action('timer', {action: 'stop', name: 't'})");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, ((Number) script("ticks")).intValue());
    }

    @Test
    public void anUnknownActionGivesNull() {
        assertNull(script("_internal_action('no_such_action', {})"));
    }
}
