/*
 * Built-in "add" function. It reads two required Number arguments, converts them to double and
 * returns their sum as a new Number. activateFunction and deactivateFunction register and
 * unregister this instance with FunctionRegistry.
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

public class Add implements Function {

    public static final String TYPE = "add";

    @Override
    public final Number execute(IFunctionArguments args, VariableScope scope, IUpdatables updatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {
        Number element1 = args.get(0);
        Number element2 = args.get(1);
        // The sum is computed in double, so 2 and 3.5 give 5.5. Integers above 2^53 can lose
        // precision in the conversion.
        return new Number(element1.doubleValue() + element2.doubleValue());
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
