/*
 * Script function "screenHeight" returns the display height in dp. The value comes from the static
 * getScreenHeight, which other code can call without an instance. Registry membership follows
 * activateFunction and deactivateFunction.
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
 * The screen height in density-independent pixels.
 */
public class ScreenHeight implements Function
{
    public final static String TYPE = "screenHeight";

    public final Number execute(IFunctionArguments args,
                          VariableScope scope,
                          IUpdatables updatables)
    {
        // Nothing is recorded in updatables, so a later change of screen size does not by itself
        // re-evaluate callers.
        return new Number(getScreenHeight());
    }

    /**
     * Also used to size map padding, so it is in dp like the value of the function.
     */
    public static float getScreenHeight()
    {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Dividing pixels by density gives dp: 2400 px at density 3.0 gives 800.0. The result is a
        // float and is not rounded.
        return metrics.heightPixels / metrics.density;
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
