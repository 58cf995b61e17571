/*
 * Finds a range in a schedule relative to a given date-time and returns it as a date-time range
 * value, or null. The schedule's range iterator is queried starting from that date-time. At most
 * the first two ranges it yields are examined.
 */
package cynelia.com.occasio.scream.functions.date_time;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.DateTimeRange;
import cynelia.com.occasio.io.types.data.individual.DateTimeType;
import io.attractions.scheduler.types.Period;
import cynelia.com.occasio.io.types.data.individual.ScheduleType;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import io.attractions.scheduler.types.Range;
import io.attractions.scheduler.types.RangeQuery;

import java.util.Iterator;

public class NextDateTimeRangeInSchedule implements Function {

    public static final String TYPE = "nextDateTimeRangeInSchedule";

    public NextDateTimeRangeInSchedule(){}

    public final Type.Any execute(IFunctionArguments arguments, VariableScope variableScope, IUpdatables updatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {
        final ScheduleType schedule = (ScheduleType)arguments.getOptional(0);	
        // A missing schedule ends the call with null before the other arguments are read.
        if( schedule == null ){ return null; }
        final DateTimeType dt = (DateTimeType)arguments.get(1);
        final Bool startInclusive = (Bool)arguments.get(2);
        final Iterator<Range<DateTimeType, Period.Type>> it = schedule.getSchedule().iterateRanges(new RangeQuery<>(dt, true));
        // The first range may already have started; it is only returned when allowed by the flag
        final Range<DateTimeType, Period.Type> before = it == null ? null : it.next();
        // The range is taken if it starts strictly after dt, or if startInclusive is true,
        // whatever its start. For example, with dt at 10:00, a range starting at 9:00 is taken
        // only when the flag is set.
        if (before != null && (before.getStart().compareTo(dt) > 0 || startInclusive.getValue()) ) {
            return new DateTimeRange(before);
        }
        // The second range is returned only if it starts strictly after dt. For example, with the
        // flag false, dt at 10:00 and ranges starting at 9:00 and 12:00, the 12:00 range is
        // returned.
        final Range<DateTimeType, Period.Type> after = it == null ? null : it.next();
        if (after != null && after.getStart().compareTo(dt) > 0 ) {
            return new DateTimeRange(after);
        }
        // Reached when neither examined range qualifies.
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
