/*
 * Measures the time from a first timestamp to a second one and returns it as a TimeInterval in
 * whole seconds.
 */
package cynelia.com.occasio.scream.functions.date_time;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.TStamp;
import cynelia.com.occasio.io.types.data.individual.TimeInterval;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public class TimeIntervalBetween implements Function {

    public static final String TYPE = "timeIntervalBetween";

    public TimeIntervalBetween(){}

    public final Type.Any execute(IFunctionArguments arguments, VariableScope variableScope, IUpdatables updatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {
        final TStamp first = (TStamp)arguments.get(0);
        final TStamp second = (TStamp)arguments.get(1);
        // The difference is the second minus the first, so it is negative when the second
        // timestamp is earlier.
        final long diffMilli = (second).getMillis() - (first).getMillis();
        // Long division truncates toward zero and drops the sub-second remainder. For example,
        // 1999 ms becomes 1 second and -1500 ms becomes -1 second.
        return new TimeInterval(diffMilli / 1000L);     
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
