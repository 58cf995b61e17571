/*
 * Implements the "or" script function over two Bool arguments and returns a new Bool. The second
 * argument is read only when the first is false. The function registers with FunctionRegistry
 * while it is active.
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

public class Or implements Function {
    public static final String TYPE = "or";

    @Override
    public final Bool execute(IFunctionArguments args, VariableScope scope, IUpdatables updatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {
        // The first argument is required: null throws UnexpectedArgumentNull before anything else
        // is read.
        Bool condition1 = args.get(0);
        // This short-circuits. When the first condition is true, the second argument is never
        // read.
        if (condition1.getValue()) {
            // Because the second argument is skipped here, or(true, null) returns true without an
            // error, while or(false, null) throws.
            return new Bool(true);
        }
        Bool condition2 = args.get(1);
        // Reached only when the first condition is false, so the result equals the second
        // condition.
        return new Bool(condition2.getValue());
    }

    @Override
    public void activateFunction() {
        // Registered from activation until deactivateFunction is called.
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }
}
