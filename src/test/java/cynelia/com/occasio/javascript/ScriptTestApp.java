package cynelia.com.occasio.javascript;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import cynelia.com.occasio.storyboard.EventContext;
import cynelia.com.occasio.ui.UiTestApp;
import cynelia.com.occasio.variables_scope.VariableScope;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as it starts, with the shipped Occasio.js and the Occasio.json of the script tests
 * (src/test/resources/javascript).
 */
public class ScriptTestApp extends UiTestApp {

    @Override
    protected String jsonResource() {
        return "javascript/Occasio.json";
    }

    /**
     * Evaluates script text in an event whose variables are those of scope.
     */
    public static Object script(VariableScope scope, String text) {
        return JavaScriptEnvironment.getInstance().runScript(text, new EventContext(null, scope));
    }

    public static Object script(String text) {
        return script(new VariableScope(), text);
    }

    /**
     * Runs the main looper until done holds, for results that come back from other threads.
     */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
