/*
 * Built-in "not" function that returns the negation of its optional first Bool argument as a new
 * Bool. It registers and unregisters itself through FunctionRegistry.
 */
package cynelia.com.occasio.scream.functions.basicfunctions;

import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public class Not implements Function {

    public static final String TYPE = "not";

    @Override
    public final Bool execute(IFunctionArguments args, VariableScope scope, IUpdatables updatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {
        Bool calc;
        // With no arguments the input defaults to true, so not() returns false. Otherwise only
        // argument 0 is read, so not(true, x) gives false and x is never evaluated. A null
        // argument 0 throws UnexpectedArgumentNull.
        if (args.getArgsCount() > 0) {
            calc = args.get(0);
        } else {
            calc = new Bool(true);
        }
        return new Bool(!calc.getValue());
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
