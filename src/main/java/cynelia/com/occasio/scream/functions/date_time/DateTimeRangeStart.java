/*
 * Returns the start point of a date-time range passed as the optional first argument. An absent
 * argument gives null instead of an error, in the same way as the matching range-end function.
 */
package cynelia.com.occasio.scream.functions.date_time;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.DateTimeRange;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public class DateTimeRangeStart implements Function
{
  public static final String TYPE = "dateTimeRangeStart";
 
  @Override
  public final Type.Any execute(IFunctionArguments iFunctionArguments, VariableScope variableScope, IUpdatables iUpdatables) throws UnexpectedArgumentIndex {
    DateTimeRange dateTimeRange = (DateTimeRange)iFunctionArguments.getOptional(0);
    if (dateTimeRange != null) {
      // The start is handed back exactly as the wrapped range holds it; nothing is copied or
      // validated here.
      return  dateTimeRange.getRange().getStart();
    }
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
