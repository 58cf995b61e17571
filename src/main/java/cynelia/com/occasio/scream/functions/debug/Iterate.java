/*
 * Cycles through its arguments on a timer. Once activated, a runnable posted to the main looper
 * fires every five seconds, advances index and notifies the update manager, and execute returns
 * the argument at index modulo the argument count. The runnable reposts itself on each tick while
 * activated is true. deactivateFunction only clears that flag, so a tick already queued still
 * runs, finds the flag false and ends the chain without advancing or notifying.
 */
package cynelia.com.occasio.scream.functions.debug;

import android.os.Handler;
import android.os.Looper;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.variables_scope.VariableScope;

public class Iterate implements Function, UpdatingType
{
    public final static String TYPE = "_iterate";
    public final static String TAG = "Iterate";

    private boolean             activated = false;
    private int                 index = 0;

    private final static int DELAY = 5000; // 5 seconds

    private final UpdateManager updateManager = new UpdateManager();
    /**
     * Bound to the main Looper, since nodes are built on background threads without one.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable runnable = new Runnable()
    {
        @Override
        public void run()
        {
            // This flag check is what ends the loop after deactivateFunction: a tick that finds it
            // false neither reposts nor notifies.
            if (activated)
            {
                // Repeat in 5 seconds
                postDelayed();

                // Move on to the next one in the list
                index++;

                // Notifying after the increment means any re-evaluation triggered here already
                // sees the new index.
                updateManager.notifyUpdate();
            }
        }
    };

    private void postDelayed()
    {
        handler.postDelayed(runnable,
                DELAY);
    }

    @Override
    public void activateFunction()
    {
        activated = true;
        postDelayed();
    }

    @Override
    public void deactivateFunction()
    {
        activated = false;
    }

    /**
     * The index grows without wrapping and the modulo maps it into range, e.g. with 3 arguments
     * and index 4 this returns args.get(1); with no arguments the modulo divides by zero and
     * throws ArithmeticException.
     */
    @Override
    public final Type.Any execute(IFunctionArguments args,
                                  VariableScope scope,
                                  IUpdatables updatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull
    {
        // Keep repeating back through the function arguments
        return args.get((index % args.getArgsCount()));
    }

    @Override
    public UpdateManager getUpdateManager()
    {
        return updateManager;
    }
}
