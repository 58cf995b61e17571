package cynelia.com.occasio.scream.functions.environment;

import cynelia.com.occasio.api.retrofit.requests.APIInstallation;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * The token of this app installation on the platform's backend.
 */
public class GetInstallationToken implements Function
{
    public final static String TYPE = "installationToken";

    public final Text execute(IFunctionArguments args,
                          VariableScope scope,
                          IUpdatables updatables)
    {
        // The stored token, or null before the installation has been registered. Reading it
        // through updatables re-evaluates the caller once a token arrives.
        String token = APIInstallation.getInstance().getExistingInstallationToken(updatables);
        return token != null ? new Text(token) : null;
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
