/*
 * Builds a sequence by starting from a value and repeatedly applying a closure to the latest
 * value, collecting each distinct value in visit order. Argument 0 is the optional start and
 * argument 1 the closure. Expansion stops when the closure yields null, returns a value already
 * collected, or throws. The collected values are returned as a static collection, which is empty
 * if the start is null.
 */
package cynelia.com.occasio.scream.functions.collections;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.any.Closure;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.DefinedFunctionArguments;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.scream.schema.collections.StaticGenericCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.ArrayList;

public class Expand implements Function {
    public static final String TYPE = "expand";
    public static final String TAG = "Expand";

    @Override
    public final Type.Any execute(IFunctionArguments args, VariableScope scope, IUpdatables updatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {
        Type.Any starting_item = args.getOptional(0);
        Closure toNext = (Closure) args.get(1);
        ArrayList items = new ArrayList<>();
        //check starting item is not null or already processed
        while (starting_item != null && !contains(items, starting_item, scope)) {
            items.add(starting_item);
            //get the next value
            try {
                //if the closure throws, log it and stop expanding
                starting_item = toNext.execute(new DefinedFunctionArguments(starting_item), scope, updatables);
            } catch (Exception e) {
                Logger.logException(e);
                // Clearing the value ends the loop, and everything collected before the failure is
                // still returned.
                starting_item = null;
            }
        }
        return new StaticGenericCollection<>(items);
    }

    /**
     * A linear scan with isEqualTo, so each check costs time in proportion to the number of items
     * collected so far.
     */
    private <T extends Type.Any<T>> boolean contains(ArrayList<T> items, T value, VariableScope scope) {
        for (T item : items) {
            if (item.isEqualTo(value)) {
                return true;
            }
        }
        return false;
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
