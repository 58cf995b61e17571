/*
 * Implements the "equalTo" script function, a null-aware and type-strict equality of two optional
 * arguments. The static areEqual helper is shared with NotEquals, so the two functions always give
 * opposite results for the same arguments.
 */
package cynelia.com.occasio.scream.functions.basicfunctions;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public class Equals implements Function {
    public static final String TYPE = "equalTo";

    /**
     * Two nulls are equal, a null never equals a value, and values of different types are never
     * equal.
     */
    @SuppressWarnings("unchecked")
    static boolean areEqual(Type.Any element1, Type.Any element2) {
        // Handles null before anything else so that isEqualTo is never called on a null receiver
        // or with a null argument.
        if (element1 == null || element2 == null) {
            return element1 == null && element2 == null;
        }
        // The class check runs first, so isEqualTo only ever receives a value of its own class;
        // this is why the unchecked warning is suppressed. A number and a string with the same
        // text give false without calling isEqualTo.
        return element1.getClass() == element2.getClass() && element1.isEqualTo(element2);
    }

    @Override
    public final Bool execute(IFunctionArguments args, VariableScope scope, IUpdatables updatables) throws UnexpectedArgumentIndex {
        // Both arguments are optional, so equalTo(null, null) yields true rather than throwing.
        Type.Any element1 = args.getOptional(0);
        Type.Any element2 = args.getOptional(1);
        return new Bool(areEqual(element1, element2));
    }

    @Override
    public void activateFunction() {
        // The function stays registered from activation until deactivateFunction is called.
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }
}
