/*
 * Extracts the stored length of a Path as a Distance. The static pathDistance does the work and is
 * shared by execute and by PathTravelTime, so both read a path's length the same way.
 */
package cynelia.com.occasio.scream.functions.location;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Distance;
import cynelia.com.occasio.io.types.data.individual.Path;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public class PathDistance implements Function {
    public static final String TYPE = "pathDistance";

    /**
     * Returns the Distance that the Path already holds, without recomputing it; a null path throws
     * NullPointerException on the dereference.
     */
    public static Distance pathDistance(Path path) {
        return path.getDistance();
    }

    @Override
    public final Type.Any execute(IFunctionArguments arguments, VariableScope scope, IUpdatables updatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {
        // The single argument is expected to be a Path, such as the one Directions returns;
        // because Directions can return null, that case reaches pathDistance unchecked.
        Path path = arguments.get(0);
        return pathDistance(path);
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
