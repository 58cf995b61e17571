/*
 * Tells whether a given date-time falls inside any range of a schedule, and returns the answer as
 * a Bool. It asks the schedule for ranges that match a query whose start and end are both the
 * given instant.
 */
package cynelia.com.occasio.scream.functions.date_time;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.DateTimeType;
import io.attractions.scheduler.types.Period;
import cynelia.com.occasio.io.types.data.individual.ScheduleType;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import io.attractions.scheduler.types.Range;
import io.attractions.scheduler.types.RangeQuery;

import java.util.Iterator;

public class DateTimeInSchedule implements Function
{
  public static final String TYPE = "dateTimeInSchedule";
 
  @Override
  public final Type.Any execute(IFunctionArguments iFunctionArguments, VariableScope variableScope, IUpdatables iUpdatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {
    final DateTimeType dateTime = (DateTimeType)iFunctionArguments.get(0);
    final ScheduleType schedule = (ScheduleType)iFunctionArguments.get(1);
    
    // Start and end are the same value, so the query covers a single instant rather than a span.
    final RangeQuery rangeQuery = new RangeQuery<>(dateTime, dateTime);
    
    // Only the first element is read. The result is true when iterateRanges returns an iterator
    // and its first element is non-null. The arguments come date-time first and schedule second.
    final Iterator<Range<DateTimeType, Period.Type>> result = schedule.getSchedule().iterateRanges(rangeQuery);
    
    // Type is match if true, false otherwise
    return new Bool(result != null && result.next() != null);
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
