package cynelia.com.occasio.scream.functions.debug;

import android.util.Log;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Debug function that logs each of its arguments and passes the first one through, so it can wrap
 * any expression.
 */
public class ScreamLog implements Function
{
    public final static String TYPE = "_log";
    public final static String TAG  = "ScreamLog";

    public final Type.Any execute(IFunctionArguments args,
                                  VariableScope scope,
                                  IUpdatables updatables) throws UnexpectedArgumentIndex
    {
        int index = 0;
        for (Type.Any item : args)
        {
            Log.d(TAG, index + ": " + item);
            index++;
        }
        // With no arguments there is nothing to pass through.
        return args.getArgsCount() > 0 ? args.getOptional(0) : null;
    }

    @Override
    public void activateFunction()
    {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction()
    {
        FunctionRegistry.unregister(this);
    }
}
