package cynelia.com.occasio.javascript.action_bridges;

import android.os.Handler;
import android.os.Looper;

import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptUtil;
import cynelia.com.occasio.javascript.JavaScriptValue;

import java.util.HashMap;
import java.util.Map;

/**
 * Bridge for "timer": named timers on the main thread that call a script handler.
 *   {action: "start", name, interval (ms), repeats?, handler} -> null; a running timer of the same
 *       name is replaced. handler() runs after interval ms, and again every interval ms while
 *       repeats is true.
 *   {action: "stop", name} -> null
 * Unlike setTimeout, a timer can be stopped and can repeat. A start without name, interval or
 * handler throws to the script.
 */
public class TimerAction extends JavaScriptBridge {
    public static final String TAG = "TimerAction";

    public static final String TYPE = "timer";

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static final Map<String, Runnable> timers = new HashMap<>();

    @Override
    public JavaScriptValue performAction(final JavaScriptValue parameters) throws JavaScriptBridgeException {
        final Map<String, JavaScriptValue> params = parameters.asMap();

        final String action = JavaScriptUtil.getString(params, "action");
        final String name = JavaScriptUtil.getString(params, "name");
        if (action == null || name == null) {
            throw new JavaScriptBridgeException();
        }

        switch (action) {
            case "start":
                final Number interval = JavaScriptUtil.getNumber(params, "interval");
                final JavaScriptFunction function = JavaScriptUtil.getFunction(params, "handler");
                if (interval == null || function == null) {
                    throw new JavaScriptBridgeException();
                }
                final JavaScriptValue repeatsValue = JavaScriptUtil.getJSValue(params, "repeats");
                final boolean repeats = repeatsValue != null && Boolean.TRUE.equals(repeatsValue.asBoolean());
                final Handlers.Completion completion = new Handlers.Completion(JavaScriptEnvironment.getInstance().getEventContext(), function);

                stop(name);
                final Runnable tick = new Runnable() {
                    @Override
                    public void run() {
                        if (repeats) {
                            handler.postDelayed(this, interval.longValue());
                        } else {
                            timers.remove(name);
                        }
                        completion.finish();
                    }
                };
                timers.put(name, tick);
                handler.postDelayed(tick, interval.longValue());
                break;

            case "stop":
                stop(name);
                break;
        }

        return null;
    }

    private static void stop(final String name) {
        final Runnable running = timers.remove(name);
        if (running != null) {
            handler.removeCallbacks(running);
        }
    }
}
