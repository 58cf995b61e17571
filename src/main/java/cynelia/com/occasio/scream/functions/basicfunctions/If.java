/*
 * Built-in "if" function. It reads a required Bool condition and returns the then or else
 * argument, and either of these may be null. It registers and unregisters itself through
 * FunctionRegistry.
 */
package cynelia.com.occasio.scream.functions.basicfunctions;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public class If implements Function {

    public static final String TYPE = "if";

    @Override
    public final Type.Any execute(IFunctionArguments args, VariableScope scope, IUpdatables updatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {
        Bool condition = args.get(0);
        if (condition.getValue()) {
            // Only the chosen branch is read, so with node-backed arguments the other branch is
            // never evaluated. When the condition is false, index 2 must still exist. With only
            // two node arguments, getOptional(2) throws UnexpectedArgumentIndex instead of
            // returning null.
            return args.getOptional(1);
        } else {
            return args.getOptional(2);
        }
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
