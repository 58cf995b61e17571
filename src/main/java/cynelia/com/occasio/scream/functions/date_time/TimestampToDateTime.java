/*
 * Turns a timestamp into a date-time as seen in a given time zone, with the timestamp at argument
 * 0 and the zone at argument 1.
 */
package cynelia.com.occasio.scream.functions.date_time;

import cynelia.com.occasio.io.types.data.individual.DateTimeType;
import cynelia.com.occasio.io.types.data.individual.TStamp;
import cynelia.com.occasio.io.types.data.individual.TZone;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.GregorianCalendar;

public class TimestampToDateTime implements Function {

    public static final String TYPE = "timestampToDateTime";

    public TimestampToDateTime(){}

    public final DateTimeType execute(IFunctionArguments arguments, VariableScope variableScope, IUpdatables updatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {
        final TStamp ts = (TStamp)arguments.get(0);
        TZone timezone = (TZone)arguments.get(1);
        // The calendar is created in the target zone before the milliseconds are set, so the date
        // and time fields come out in that zone. The same instant gives different wall-clock
        // values in different zones.
        final GregorianCalendar calendar = new GregorianCalendar(timezone.getTimeZone());
        calendar.setTimeInMillis(ts.getMillis());
        return new DateTimeType(calendar); 
    }

    @Override
    public void activateFunction() {
        // Adds this instance to the registry. deactivateFunction removes it again.
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }

}
