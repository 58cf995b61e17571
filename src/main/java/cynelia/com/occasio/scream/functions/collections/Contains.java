/*
 * Tests whether a collection holds a given value and returns the answer as a Bool. The collection
 * comes from argument 0 and the searched value from optional argument 1, so that value may be
 * null. The collection is resolved into static values and scanned in order, stopping at the first
 * match. Non-null items are compared with isEqualTo, and a null search value matches only a null
 * item.
 */
package cynelia.com.occasio.scream.functions.collections;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.scream.schema.collections.Collection;
import cynelia.com.occasio.scream.schema.collections.StaticCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.List;

public class Contains implements Function {
    public static final String TYPE = "contains";
    public static final String TAG = "Contains";
    private static final String INCORRECT_ARGS_MESSAGE = "expected instanceof Collection, got: ";

    @Override
    public final Bool execute(IFunctionArguments args, VariableScope scope, IUpdatables updatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {
        Collection collection = (Collection) args.get(0);
        // getOptional is used so that a null search value is accepted and handled by the null
        // checks in the loop.
        Type.Any searchItem = args.getOptional(1);
        //do search
        StaticCollection staticCollection = collection.staticValues(updatables);
        List<Type.Any> values = staticCollection.getValues();
        for (Type.Any item : values) {
            //check nulls
            if (searchItem == null && item == null) {
                return new Bool(true);
            }
            //skip when only one side is null
            else if (item == null || searchItem == null) {
                continue;
            }
            // Reached only when both sides are non-null, so isEqualTo never sees null; searching 3
            // in [1, null, 3] skips the null and returns true at the third item.
            boolean result =  item.isEqualTo(searchItem);
            if (result) {
                return new Bool(result);
            }
        }
        //no match found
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
