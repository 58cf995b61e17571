/*
 * Built-in "exponent" function. It raises the first required Number to the power of the second
 * with Math.pow and wraps the double result in a new Number. It registers and unregisters itself
 * through FunctionRegistry.
 */
package cynelia.com.occasio.scream.functions.basicfunctions;

import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public class Exponent implements Function {

    public static final String TYPE = "exponent";

    @Override
    public final Number execute(IFunctionArguments args, VariableScope scope, IUpdatables updatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {
        Number element1 = args.get(0);
        Number element2 = args.get(1);
        // Math.pow rules apply here. 2 and 10 give 1024.0, any base to the power 0 gives 1.0, and
        // a negative base with a fractional exponent gives NaN.
        return new Number(Math.pow(element1.doubleValue(), element2.doubleValue()));
    }

    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }
}
