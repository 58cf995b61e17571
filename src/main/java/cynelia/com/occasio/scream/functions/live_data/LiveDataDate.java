package cynelia.com.occasio.scream.functions.live_data;

import cynelia.com.occasio.io.types.data.individual.TStamp;
import cynelia.com.occasio.scream.schema.LiveDataUpdate;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * The time the latest live data was applied. Callers re-evaluate when new live data arrives.
 */
public class LiveDataDate implements Function
{
    public final static String TYPE = "liveDataUpdated";

    public final TStamp execute(IFunctionArguments args,
                          VariableScope scope,
                          IUpdatables updatables)
    {
        // Null until the first live data has been applied.
        return LiveDataUpdate.getInstance().getLatestLiveData(updatables);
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
