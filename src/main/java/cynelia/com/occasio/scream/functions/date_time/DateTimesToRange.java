/*
 * Builds a date-time range script value from a start argument and an end argument. An end earlier
 * than the start gives a null result instead of an error. A RangeOrderException raised by the
 * range constructor is rethrown as the function's InputError.
 */
package cynelia.com.occasio.scream.functions.date_time;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.DateTimeRange;
import cynelia.com.occasio.io.types.data.individual.DateTimeType;
import cynelia.com.occasio.scream.exceptions.functions.InputError;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import io.attractions.scheduler.types.Range;
import io.attractions.scheduler.types.RangeOrderException;

public class DateTimesToRange implements Function {

    public static final String TYPE = "dateTimesToRange";

    public DateTimesToRange(){}

    public final Type.Any execute(IFunctionArguments arguments, VariableScope variableScope, IUpdatables updatables) throws InputError, UnexpectedArgumentIndex, UnexpectedArgumentNull {
        final DateTimeType start = (DateTimeType)arguments.get(0);
        final DateTimeType end = (DateTimeType)arguments.get(1);
        // Equal start and end pass this check, so a zero-length range is built. Only a strictly
        // earlier end yields null.
        if (end.isLessThan(start)) {
            return null;
        }
        try {
            return new DateTimeRange(new Range<>(start, end));
        }
        catch (RangeOrderException err) {
            // Wrapping keeps the failure within the exception types that execute declares, with
            // the original exception kept as the cause.
            throw new InputError(err);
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
