/*
 * Implements the "greaterThanEqualTo" script function, which yields a Bool saying whether the
 * first argument is at least the second. The ordering rule itself lives in the first argument's
 * Type.Comparable implementation.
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

public class GreaterThanEqualTo implements Function {
    public static final String TYPE = "greaterThanEqualTo";

    /**
     * Suppressed because the Comparable values are compared without a checked element type.
     */
    @SuppressWarnings("unchecked")
    @Override
    public final Bool execute(IFunctionArguments args, VariableScope scope, IUpdatables updatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {
        // As in GreaterThan, the comparison is delegated to the first argument, and both arguments
        // are required.
        Type.Comparable element1 = args.get(0);
        // get, unlike getOptional, rejects a null argument with UnexpectedArgumentNull, so the
        // comparison never sees null.
        Type.Comparable element2 = args.get(1);
        // For example, 5 and 5 give true, and 4 and 5 give false.
        return new Bool(element1.isGreaterThanOrEqualTo(element2));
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
