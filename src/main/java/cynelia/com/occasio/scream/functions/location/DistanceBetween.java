/*
 * Computes the great-circle distance between two locations and returns it as a Distance. execute
 * reads the two locations by position and delegates to the static distanceBetween, which other
 * code can also call directly. SphericalUtil.computeDistanceBetween measures along the sphere's
 * surface in metres and ignores any path network. activateFunction and deactivateFunction tie this
 * instance's presence in FunctionRegistry to activation.
 */
package cynelia.com.occasio.scream.functions.location;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Distance;
import cynelia.com.occasio.io.types.data.individual.Location;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import com.google.maps.android.SphericalUtil;

public class DistanceBetween implements Function {
    public static final String TYPE = "distanceBetween";

    /**
     * Works on the two lat/lng points through SphericalUtil, with no path network involved. Both
     * locations must be non-null because getLatLng is called on each.
     */
    public static double distanceBetween(Location location0, Location location1) {
        return SphericalUtil.computeDistanceBetween(location0.getLatLng(), location1.getLatLng());
    }

    @Override
    public final Type.Any execute(IFunctionArguments arguments, VariableScope scope, IUpdatables updatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {
        // execute adds no null check of its own; whatever arguments.get returns goes straight into
        // distanceBetween.
        Location location0 = arguments.get(0);
        Location location1 = arguments.get(1);

        // Example: two locations one degree of latitude apart give roughly 111,000 metres, wrapped
        // unchanged in Distance.
        return new Distance(DistanceBetween.distanceBetween(location0, location1));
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
