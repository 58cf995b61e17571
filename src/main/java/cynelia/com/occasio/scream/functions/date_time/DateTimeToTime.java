/*
 * Exposes a script function that returns the time-of-day part of its single date-time argument.
 * Like its siblings, it joins FunctionRegistry when activated and leaves it when deactivated.
 */
package cynelia.com.occasio.scream.functions.date_time;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.DateTimeType;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public class DateTimeToTime implements Function {

    public static final String TYPE = "dateTimeToTime";

    public DateTimeToTime(){}

    public final Type.Any execute(IFunctionArguments arguments, VariableScope variableScope, IUpdatables updatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {
        final DateTimeType dateTime = (DateTimeType)arguments.get(0);
        // The time field of argument 0 is returned as it is. The date part of the value is
        // ignored.
        return dateTime.time;
    }

    @Override
    public void activateFunction() {
        // Registration is tied to this instance, so deactivating the same instance is what removes
        // it again.
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

}
