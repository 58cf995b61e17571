/*
 * Script function "platform" returns the Enumeration value "android" on every call, whatever the
 * arguments or scope. Activation adds the instance to FunctionRegistry, and deactivation removes
 * it.
 */
package cynelia.com.occasio.scream.functions.environment;

import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * The platform the app runs on, always "android" here.
 */
public class Platform implements Function
{
    public final static String TYPE = "platform";

    public final Enumeration execute(IFunctionArguments args,
                          VariableScope scope,
                          IUpdatables updatables)
    {
        // The value is a constant, so nothing goes into updatables and this function never causes
        // a caller to re-evaluate.
        return new Enumeration("android");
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
