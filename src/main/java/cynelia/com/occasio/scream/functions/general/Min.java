package cynelia.com.occasio.scream.functions.general;

import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * The smallest of the Number arguments and the Number items inside any Collection argument, as Sum
 * gathers them. The result is null when no Number is found at all.
 */
public class Min implements Function
{
    public final static String TYPE = "min";

    public final Number execute(IFunctionArguments args,
                                VariableScope scope,
                                IUpdatables updatables)
    {
        Number ret = null;
        for (Number number : Sum.numbers(args, updatables))
        {
            if (ret == null || number.isLessThan(ret))
                ret = number;
        }
        return ret;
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
