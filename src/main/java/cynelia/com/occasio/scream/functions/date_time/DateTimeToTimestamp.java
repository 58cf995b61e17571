/*
 * Converts between wall-clock date-times and absolute timestamps through a time zone, with one
 * static GregorianCalendar helper for each direction. The script function uses only the
 * date-time-to-timestamp direction. It reads the date-time from argument 0 and the zone from
 * argument 1, then delegates to the helper.
 */
package cynelia.com.occasio.scream.functions.date_time;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.DateTimeType;
import cynelia.com.occasio.io.types.data.individual.TStamp;
import cynelia.com.occasio.io.types.data.individual.TZone;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.LocaleFunction;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.GregorianCalendar;

public class DateTimeToTimestamp implements LocaleFunction {

    public static final String TYPE = "dateTimeToTimestamp";

    public DateTimeToTimestamp(){}

    public static TStamp dateTimeToTimestamp(DateTimeType dt, TZone tz) {
        // The calendar comes from the date-time value and is given the argument's zone before
        // getTime turns it into an instant. The same date-time therefore yields different
        // timestamps in different zones.
        final GregorianCalendar c = dt.getCalendar();
        c.setTimeZone(tz.getTimeZone());
        return new TStamp(c.getTime());
    }


    public static DateTimeType timestampToDateTime(TStamp ts, TZone tz) {
        final GregorianCalendar c = new GregorianCalendar();
        // The zone is set before the milliseconds, so the calendar's fields are computed in that
        // zone rather than in the default one.
        c.setTimeZone(tz.getTimeZone());
        c.setTimeInMillis(ts.getMillis());
        return new DateTimeType(c);
    }


    public final Type.Any execute(IFunctionArguments arguments, VariableScope variableScope, IUpdatables updatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {
        final DateTimeType dt = (DateTimeType)arguments.get(0);
        final TZone tz = (TZone)arguments.get(1);
        // Both arguments are required.
        return dateTimeToTimestamp(dt, tz);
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
