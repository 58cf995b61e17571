/*
 * Script function "_lang" returns the key of the locale the app's resources resolve to, as Text,
 * and ignores its arguments, scope and updatables. Activation adds the instance to the shared
 * FunctionRegistry, and deactivation removes it.
 */
package cynelia.com.occasio.scream.functions.debug;

import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.localization.Localisation;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Debug function that gives the key of the locale the app's resources resolve to, e.g. "en-GB".
 */
public class Language implements Function
{
    public final static String TYPE = "_lang";

    public final Text execute(IFunctionArguments args,
                          VariableScope scope,
                          IUpdatables updatables)
    {
        // Nothing is added to updatables, so a caller is not re-evaluated if the resources locale
        // changes later.
        return new Text(Localisation.getResourcesLocale().getKey());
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
