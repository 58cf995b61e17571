/*
 * Returns the remainder of a multipliable value divided by a Number, leaving the arithmetic to the
 * left operand's remainder method. The left operand may be any Type.Multipliable, while the
 * divisor must be a plain Number, and the result keeps the Multipliable type.
 */
package cynelia.com.occasio.scream.functions.mathematics;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public class Modulo implements Function {
    public static final String TYPE = "modulo";

    @Override
    public final Type.Multipliable execute(IFunctionArguments arguments, VariableScope scope, IUpdatables updatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {
        Type.Multipliable left = arguments.get(0);
        Number right = arguments.get(1);
        // A zero divisor or negative operands behave however remainder defines them; nothing is
        // checked here.
        return left.remainder(right);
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
