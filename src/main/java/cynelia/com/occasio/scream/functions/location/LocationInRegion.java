/*
 * Tests whether a location lies inside a region and returns the answer as a Bool. The location and
 * the region are taken by position, and the containment test itself is left to
 * Region.containsLocationPoint. If either argument is null, the result is false rather than an
 * error.
 */
package cynelia.com.occasio.scream.functions.location;

import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Location;
import cynelia.com.occasio.io.types.data.individual.Region;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public class LocationInRegion implements Function {
    public static final String TYPE = "locationInRegion";

    @Override
    public final Bool execute(IFunctionArguments arguments, VariableScope scope, IUpdatables updatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {
        Location location = arguments.get(0);
        Region region = arguments.get(1);

        // Null guard: a missing location or region counts as outside, so the caller gets
        // Bool(false) instead of an exception.
        if (location != null && region != null) {
            boolean isIn = region.containsLocationPoint(location);

            return new Bool(isIn);
        }

        // This path is reached only when at least one argument is null.
        return new Bool(false);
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
