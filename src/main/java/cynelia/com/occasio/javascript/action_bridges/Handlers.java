/*
 * Holds script callback functions under keys and fires them inside the event context captured at
 * construction. fireHandler adds that context to the JavaScript environment, converts the
 * arguments to raw script values and calls the function. It always removes the context again, even
 * if the call throws. Completion keeps a single handler, State keeps a success and error pair
 * under true and false, and Generic makes fireHandler public over a map supplied by the caller. A
 * missing or null handler makes firing do nothing.
 */
package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.storyboard.EventContext;

import java.util.HashMap;
import java.util.Map;

public class Handlers<Key> {

    protected final EventContext eventContext;

    /**
     * Generic stores the caller's map itself, so later changes to that map change which handlers
     * fire.
     */
    private final Map<Key, JavaScriptFunction> handlers;

    protected void putHandler(final Key key, final JavaScriptFunction value) {
        handlers.put(key, value);
    }

    protected void fireHandler(final Key key, final JavaScriptValue... values) {
        JavaScriptFunction function = handlers.get(key);
        if (function != null) {
            // The context is added before the call and removed in finally, so a handler that
            // throws cannot leave it attached to the environment.
            JavaScriptEnvironment.getInstance().addEventContext(eventContext);
            try {
                // Arguments are unwrapped to the engine's own values before the function is
                // called.
                Object[] rawJsValues = new Object[values.length];
                for (int i = 0; i < values.length; i++) {
                    rawJsValues[i] = values[i].asJavaScriptValue();
                }
                function.call(rawJsValues);
            } finally {
                JavaScriptEnvironment.getInstance().removeEventContext(eventContext);
            }
        }
    }

    private Handlers(final EventContext eventContext) {
        this.eventContext = eventContext;
        this.handlers = new HashMap<>();
    }

    private Handlers(final EventContext eventContext, final Map<Key, JavaScriptFunction> handlers) {
        this.eventContext = eventContext;
        this.handlers = handlers;
    }

    public static class Completion extends Handlers<Boolean> {

        private static final boolean KEY = true;

        public Completion(final EventContext eventContext, final JavaScriptFunction handlerFunction) {
            super(eventContext);
            putHandler(KEY, handlerFunction);
        }

        public void finish(final JavaScriptValue... values) {
            fireHandler(KEY, values);
        }
    }

    public static class State extends Handlers<Boolean> {

        /**
         * Success and error share one map with boolean keys, so passing a null function for either
         * outcome just makes that outcome silent.
         */
        private static final boolean SUCCESS = true;
        private static final boolean ERROR = false;

        public State(final EventContext eventContext,
                     final JavaScriptFunction successHandler,
                     final JavaScriptFunction errorHandler) {
            super(eventContext);

            putHandler(SUCCESS, successHandler);
            putHandler(ERROR, errorHandler);
        }

        public void success(final JavaScriptValue... values) {
            fireHandler(SUCCESS, values);
        }

        public void error(final JavaScriptValue... values) {
            fireHandler(ERROR, values);
        }
    }

    public static class Generic<Key> extends Handlers<Key> {

        public Generic(final EventContext eventContext, final Map<Key, JavaScriptFunction> handlers) {
            super(eventContext, handlers);
        }

        @Override
        public void fireHandler(final Key key, final JavaScriptValue... values) {
            super.fireHandler(key, values);
        }
    }
}
