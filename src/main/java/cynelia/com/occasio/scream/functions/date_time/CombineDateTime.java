/*
 * Builds one date-time value from a separate date and time of day, taken as the first and second
 * script arguments. Activation and deactivation add it to or remove it from FunctionRegistry.
 */
package cynelia.com.occasio.scream.functions.date_time;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.DateTimeType;
import cynelia.com.occasio.io.types.data.individual.DateType;
import cynelia.com.occasio.io.types.data.individual.Time;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public class CombineDateTime implements Function
{
  public static final String TYPE = "combineDateTime";
 
  @Override
  public final Type.Any execute(IFunctionArguments iFunctionArguments, VariableScope variableScope, IUpdatables iUpdatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {
    // Argument order matters: index 0 must be a DateType and index 1 a Time, or these casts throw
    // ClassCastException.
    final DateType date = (DateType)iFunctionArguments.get(0);
    final Time time = (Time)iFunctionArguments.get(1);
    
    return new DateTimeType(date, time);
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
