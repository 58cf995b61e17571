/*
 * Script function "appVersionNumber" returns the version name held by the application context, as
 * Text, whatever the arguments or scope. Activation adds the instance to FunctionRegistry, and
 * deactivation removes it.
 */
package cynelia.com.occasio.scream.functions.environment;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * The app's version name, e.g. "2.4.1".
 */
public class AppVersionNumber implements Function
{
    public final static String TYPE = "appVersionNumber";

    public final Text execute(IFunctionArguments args,
                          VariableScope scope,
                          IUpdatables updatables)
    {
        // No dependency goes into updatables, so the value is fixed in the caller until something
        // else causes it to re-evaluate.
        return new Text(BaseOccasioApplication.getContext().getAppVersionName());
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
