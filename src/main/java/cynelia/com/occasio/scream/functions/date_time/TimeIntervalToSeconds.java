/*
 * Takes one argument, treated as a java.lang.Number, and returns a new script Number built from
 * it.
 */
package cynelia.com.occasio.scream.functions.date_time;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public class TimeIntervalToSeconds implements Function {

    public static final String TYPE = "timeIntervalToSeconds";

    public TimeIntervalToSeconds(){}

    public final Type.Any execute(IFunctionArguments arguments, VariableScope variableScope, IUpdatables updatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {
        // The unqualified Number here is java.lang.Number. The script Number type on the next line
        // is written with its full package name to tell the two apart.
        final Number interval = (Number)arguments.get(0);
        return new cynelia.com.occasio.io.types.data.individual.Number(interval);     
    }

    @Override
    public void activateFunction() {
        // Adds this instance to the registry. deactivateFunction takes it out again.
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

}
