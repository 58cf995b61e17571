/*
 * Computes a distance from a location to the values of a collection, measured over a path
 * network's graph, and wraps it in a Path. Arguments are read by position: the location, then the
 * collection, then a path network whose graph is fetched with the current updatables. When the
 * network yields no graph, the function returns null instead of a Path. activateFunction and
 * deactivateFunction add this instance to the shared FunctionRegistry and remove it again.
 */
package cynelia.com.occasio.scream.functions.location;

import cynelia.com.occasio.io.types.data.individual.Distance;
import cynelia.com.occasio.io.types.data.individual.Location;
import cynelia.com.occasio.io.types.data.individual.Path;
import cynelia.com.occasio.io.types.data.individual.map.PathNetwork;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.scream.schema.collections.Collection;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.utils.MapManager;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.utils.paths.PathNetworkGraph;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public class Directions implements Function {
    public static final String TYPE = "directions";

    @Override
    public final Path execute(IFunctionArguments arguments, VariableScope scope, IUpdatables updatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {
        Location location = arguments.get(0);
        Collection collection = arguments.get(1);
        // The third argument is cast to PathNetwork, so any other type in that slot throws
        // ClassCastException; getGraph may still return null, which is handled below.
        PathNetworkGraph graph = ((PathNetwork)arguments.get(2)).getGraph(updatables);

        if (graph != null) {
            // The collection's static values are resolved with the same updatables as the graph
            // and serve as the targets; the final false is passed to MapManager.getDistance
            // unchanged.
            double distance = MapManager.getDistance(graph, location, collection.staticValues(updatables).getValues(), false);
            // The raw double is wrapped first in Distance and then in Path, so callers only ever
            // see a Path.
            return new Path(new Distance(distance));
        }

        // A missing graph is reported as null rather than as an exception, so callers must check
        // for null before reading the distance.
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
