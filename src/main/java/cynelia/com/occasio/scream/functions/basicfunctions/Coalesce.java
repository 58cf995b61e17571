/*
 * Implements the "coalesce" script function, which returns the first argument that is not null.
 * The function registers with FunctionRegistry when activated and unregisters when deactivated.
 */
package cynelia.com.occasio.scream.functions.basicfunctions;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public class Coalesce implements Function {
    public static final String TYPE = "coalesce";

    @Override
    public final Type.Any execute(IFunctionArguments args, VariableScope scope, IUpdatables updatables) throws UnexpectedArgumentIndex {
        // Arguments are evaluated in order and only until the first non-null one, which is the
        // result. With every argument null the result is null.
        for (int i = 0; i < args.getArgsCount(); i++) {
            // getOptional is used rather than get so that a null argument moves on to the next
            // index instead of throwing. For example, arguments (null, 5, 7) give 5, and 7 is
            // never read.
            Type.Any value = args.getOptional(i);
            if (value != null) {
                return value;
            }
        }
        // With zero arguments the loop never runs, so the result is also null.
        return null;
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
