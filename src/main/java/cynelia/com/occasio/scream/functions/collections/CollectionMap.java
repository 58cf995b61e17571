/*
 * Applies a closure to every element of a collection and returns the results as a new static
 * collection in the same order as the source. execute reads the collection from argument 0 and the
 * closure from argument 1, then hands both to the private map helper. activateFunction and
 * deactivateFunction add and remove this instance in FunctionRegistry.
 */
package cynelia.com.occasio.scream.functions.collections;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.any.Closure;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.DefinedFunctionArguments;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.scream.schema.collections.Collection;
import cynelia.com.occasio.scream.schema.collections.StaticCollection;
import cynelia.com.occasio.scream.schema.collections.StaticGenericCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.ArrayList;
import java.util.List;

public class CollectionMap implements Function {
    public static final String TYPE = "map";
    public static final String TAG = "Map";

    @Override
    public final Type.Any execute(IFunctionArguments args, VariableScope scope, IUpdatables updatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {
        Collection collection = (Collection) args.get(0);
        Closure mapFunction = (Closure) args.get(1);
        return map(collection, mapFunction, scope, updatables);
    }
    /**
     * Resolves the collection into its static values first, then runs the closure once per
     * element, passing that element as the closure's only argument.
     */
    private static <T extends Type.Any<T>> StaticGenericCollection<T> map(Collection<?, T> collection, Closure mapFunction, VariableScope scope, IUpdatables updatables) throws UnexpectedArgumentIndex {
        StaticCollection<?, T> static_collection = collection.staticValues(updatables);
        List<T> values = static_collection.getValues();
        // Left untyped because the closure's results need not share the input element type; for
        // [1, 2, 3] and a doubling closure this list ends as [2, 4, 6].
        ArrayList new_values = new ArrayList<>();
        for (T value : values) {
            new_values.add(mapFunction.execute(new DefinedFunctionArguments(value), scope, updatables));
        }
        return new StaticGenericCollection<T>(new_values);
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
