/*
 * Keeps only the elements of a collection for which a closure returns a true Bool, preserving
 * their order. execute resolves the collection from argument 0 into static values and passes them,
 * with the closure from argument 1, to the filter helper. The helper removes rejected elements in
 * place through the list's iterator and wraps the remaining list in a new static collection. A
 * closure result that is null or not a Bool counts as false and is logged.
 */
package cynelia.com.occasio.scream.functions.collections;

import android.util.Log;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.any.Closure;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.DefinedFunctionArguments;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.scream.schema.collections.StaticCollection;
import cynelia.com.occasio.scream.schema.collections.StaticGenericCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.Iterator;

public class Filter implements Function {
    public static final String TYPE = "filter";
    public static final String TAG = "Filter";
    @Override
    public final Type.Any execute(IFunctionArguments args, VariableScope scope, IUpdatables updatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {

        cynelia.com.occasio.scream.schema.collections.Collection collection = (cynelia.com.occasio.scream.schema.collections.Collection) args.get(0);
        Closure filterFunction = (Closure) args.get(1);
        return filter(collection.staticValues(updatables), filterFunction, scope, updatables);
    }

    /**
     * Elements are dropped through Iterator.remove, the standard way to remove during iteration
     * without a ConcurrentModificationException, so the list returned by getValues must support
     * removal.
     */
    private static <T extends Type.Any<T>> StaticGenericCollection<T> filter(StaticCollection<?, T> collection, Closure filterFunction, VariableScope scope, IUpdatables updatables) throws UnexpectedArgumentIndex {
        java.util.Collection<T> values = collection.getValues();
        Iterator<T> valuesIterator = values.iterator();
        while (valuesIterator.hasNext()) {
            //check if true or false
            T value = valuesIterator.next();
            Type.Any result = filterFunction.execute(new DefinedFunctionArguments(value), scope, updatables);
            boolean stay;
            // For [1, 2, 3, 4] and an is-even closure, 1 and 3 get Bool false and are removed,
            // leaving [2, 4]; a closure that returns a Number instead drops every element.
            if (result != null && result instanceof Bool) {
                Bool boolResult = (Bool) result;
                stay = boolResult.getValue();
            } else {
                Log.e(TAG, "Filter not returning a Boolean");
                stay = false;
            }
            if (!stay) {
                //remove if marked as false
                valuesIterator.remove();
            }
        }
        return new StaticGenericCollection<T>(values);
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
