/*
 * Lists every range that a schedule returns for a query spanning a given date-time range, as a
 * collection of DateTimeRange values. Unlike the single-instant check, the schedule is the first
 * argument and the range the second.
 */
package cynelia.com.occasio.scream.functions.date_time;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.DateTimeRange;
import cynelia.com.occasio.io.types.data.individual.DateTimeType;
import io.attractions.scheduler.types.Period;
import cynelia.com.occasio.io.types.data.individual.ScheduleType;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.scream.schema.collections.StaticDefinedCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import io.attractions.scheduler.types.Range;
import io.attractions.scheduler.types.RangeQuery;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DateTimeRangesInSchedule implements Function
{
  public static final String TYPE = "dateTimeRangesInSchedule";
 
  @Override
  public final Type.Any execute(IFunctionArguments iFunctionArguments, VariableScope variableScope, IUpdatables iUpdatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {
    
    final ScheduleType schedule = (ScheduleType)iFunctionArguments.get(0);
    final DateTimeRange dateTimeRange = (DateTimeRange)iFunctionArguments.get(1);
    
    // The query uses both ends of the input range, so whether a range must overlap or be contained
    // is decided by iterateRanges.
    final RangeQuery rangeQuery = new RangeQuery<>(dateTimeRange.getRange().getStart(), dateTimeRange.getRange().getEnd());
    
    final Iterator<Range<DateTimeType, Period.Type>> result = schedule.getSchedule().iterateRanges(rangeQuery);
    List<DateTimeRange> listResults = new ArrayList<>();
    // A null iterator yields an empty collection rather than null, so callers always get a
    // collection back.
    if (result != null) {
      while(result.hasNext()) {
        // Each scheduler Range is wrapped in a new DateTimeRange, kept in the order the iterator
        // returns them.
        listResults.add(new DateTimeRange(result.next()));
      } 
    }
    return new StaticDefinedCollection(listResults);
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
