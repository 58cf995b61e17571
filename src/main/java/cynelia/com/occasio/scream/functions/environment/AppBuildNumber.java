/*
 * Script function "appBuildNumber" returns the version code held by the application context, as a
 * Number, whatever the arguments or scope. Activation and deactivation do nothing except add the
 * instance to FunctionRegistry and remove it.
 */
package cynelia.com.occasio.scream.functions.environment;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * The app's version code.
 */
public class AppBuildNumber implements Function
{
    public final static String TYPE = "appBuildNumber";

    public final Number execute(IFunctionArguments args,
                          VariableScope scope,
                          IUpdatables updatables)
    {
        // This is read again on each call, but nothing is recorded in updatables, so callers are
        // never asked to re-evaluate.
        return new Number(BaseOccasioApplication.getContext().getAppVersionCode());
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
