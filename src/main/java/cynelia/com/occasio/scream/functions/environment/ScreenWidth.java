/*
 * Script function "screenWidth" returns the display width in dp, taken from the system display
 * metrics, as a Number. Activation adds the instance to FunctionRegistry, and deactivation removes
 * it.
 */
package cynelia.com.occasio.scream.functions.environment;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * The screen width in density-independent pixels.
 */
public class ScreenWidth implements Function
{
    public final static String TYPE = "screenWidth";

    public final Number execute(IFunctionArguments args,
                          VariableScope scope,
                          IUpdatables updatables)
    {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // For example, 1080 px at density 2.625 gives about 411.43 dp, and the fraction is kept.
        // Nothing goes into updatables.
        return new Number(metrics.widthPixels / metrics.density);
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
