package cynelia.com.occasio.javascript;

import org.mozilla.javascript.Function;

/**
 * A script function held by native code. Calls run in the shared context and global scope of
 * JavaScriptEnvironment, and the result comes back wrapped.
 */
public class JavaScriptFunction {

    private final Function function;

    public JavaScriptFunction(final Function function) {
        this.function = function;
    }

    public Function getFunction() {
        return function;
    }

    /**
     * The arguments are handed to the script as they are, so they must already be script values
     * (numbers, strings, booleans, null or Rhino objects).
     */
    public JavaScriptValue call(final Object... rawArgs) {
        final JavaScriptEnvironment environment = JavaScriptEnvironment.getInstance();
        return JavaScriptValueFactory.create(function.call(environment.getJSContext(), environment.getScope(), environment.getScope(), rawArgs));
    }
}
