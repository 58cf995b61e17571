/*
 * Built-in "multiply" function. It delegates to the first argument's own multiply method with a
 * Number factor, so the first argument's type decides the result. activateFunction and
 * deactivateFunction register and unregister this instance with FunctionRegistry.
 */
package cynelia.com.occasio.scream.functions.basicfunctions;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public class Multiply implements Function {

    public static final String TYPE = "multiply";

    @Override
    public final Type.Multipliable execute(IFunctionArguments args, VariableScope scope, IUpdatables updatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {
        // The first argument may be any Type.Multipliable, but the factor must be a Number. The
        // result type is whatever multiply on the first argument returns.
        Type.Multipliable element1 = args.get(0);
        Number element2 = args.get(1);
        // Argument 0 is the receiver and argument 1 the factor, so arguments x and 3 call multiply
        // on x with 3. A factor that is not a Number fails with ClassCastException when
        // args.get(1) is assigned.
        return element1.multiply(element2);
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
