/*
 * Turns the length of a Path into a TimeInterval by dividing it by a constant 1.1. The length is
 * read through PathDistance.pathDistance, so the same rules for the Path argument apply here, a
 * null path included.
 */
package cynelia.com.occasio.scream.functions.location;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Distance;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.individual.Path;
import cynelia.com.occasio.io.types.data.individual.TimeInterval;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public class PathTravelTime implements Function {
    public static final String TYPE = "pathTravelTime";

    @Override
    public final Type.Any execute(IFunctionArguments arguments, VariableScope scope, IUpdatables updatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {
        Path path = arguments.get(0);
        // Reusing the shared helper keeps travel time consistent with the value pathDistance
        // reports.
        Distance distance = PathDistance.pathDistance(path);
        // 1.1F is a float literal, so the divisor is slightly above 1.1; for example, a distance
        // of 1100 yields a value just under 1000.
        return new TimeInterval(distance.divide(new Number(1.1F)));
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
