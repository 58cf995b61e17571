/*
 * Script function "liveDataLoading" asks the shared LiveDataUpdate instance whether a live data
 * request is running and returns its Bool. Activation adds the instance to FunctionRegistry, and
 * deactivation removes it.
 */
package cynelia.com.occasio.scream.functions.live_data;

import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.scream.schema.LiveDataUpdate;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Whether a live data request is running. Callers re-evaluate when it starts or ends.
 */
public class LiveDataLoading implements Function
{
    public final static String TYPE = "liveDataLoading";

    public final Bool execute(IFunctionArguments args,
                          VariableScope scope,
                          IUpdatables updatables)
    {
        // The caller's updatables is passed on, so any dependency is recorded by LiveDataUpdate
        // rather than here, and its answer is returned as it stands.
        return LiveDataUpdate.getInstance().getIsLoading(updatables);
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
