package cynelia.com.occasio.scream.functions.date_time;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.any.Struct;
import cynelia.com.occasio.io.types.data.individual.DateType;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.HashMap;
import java.util.Map;

import org.threeten.bp.LocalDate;
import org.threeten.bp.temporal.ChronoUnit;

/**
 * Registered function that returns the whole years, then remaining months, then remaining days
 * between two dates, as a Struct with the keys Years, Months and Days.
 */
public class ComponentsBetweenDates implements Function
{
  public static final String TYPE = "componentsBetweenDates";
 
  @Override
  public Type.Any execute(IFunctionArguments iFunctionArguments, VariableScope variableScope, IUpdatables iUpdatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {
    
    final DateType startDate = (DateType)iFunctionArguments.get(0);
    final DateType endDate = (DateType)iFunctionArguments.get(1);
    
    // The month is given one added because LocalDate months start at 1. This means DateType months
    // are zero-based.
    final LocalDate start = LocalDate.of(startDate.getYear(), startDate.getMonth() + 1, startDate.getDay());
    final LocalDate end = LocalDate.of(endDate.getYear(), endDate.getMonth() + 1, endDate.getDay());
    
    // Get years between start and end date
    long periodYears = ChronoUnit.YEARS.between(start, end);
    
    // Get months between start and end date, remove number of months in the years so only the remaining months left
    long periodMonths = ChronoUnit.MONTHS.between(start, end) - (periodYears * 12);
    
    // Move the start date forward by the whole years and months already counted
    final LocalDate lastYearDate = start.plusMonths(periodYears * 12 + periodMonths);
    
    // Calculate the remaining days between that date and the end date
    long periodDays = ChronoUnit.DAYS.between(lastYearDate,end);
    
    Map<String, Type.Any> resultMap = new HashMap<>();
    resultMap.put("Years", new cynelia.com.occasio.io.types.data.individual.Number(periodYears));
    resultMap.put("Months", new cynelia.com.occasio.io.types.data.individual.Number(periodMonths));
    resultMap.put("Days", new cynelia.com.occasio.io.types.data.individual.Number(periodDays));

    return new Struct(resultMap);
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
