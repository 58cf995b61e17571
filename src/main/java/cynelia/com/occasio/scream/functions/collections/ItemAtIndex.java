/*
 * Returns the element at a given zero-based position in a collection, or null when the position is
 * out of range. The collection from argument 0 is resolved into static values, and the index from
 * argument 1 is read as an int.
 */
package cynelia.com.occasio.scream.functions.collections;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.BaseNumber;
import cynelia.com.occasio.io.types.data.individual.Number;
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

public class ItemAtIndex implements Function {
    public static final String TYPE = "itemAtIndex";

    @Override
    public final Type.Any execute(IFunctionArguments args, VariableScope scope, IUpdatables updatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {

        Collection collection = (Collection) args.get(0);
        BaseNumber index = (Number) args.get(1);
        StaticCollection staticCollection = collection.staticValues(updatables);
        List<Type.Any> values = staticCollection.getValues();

        // Bounds are checked before get, so no IndexOutOfBoundsException escapes. For a list of
        // size 3, indexes 0 to 2 return elements, while -1 or 3 give null, as does any index on a
        // null or empty list.
        if (values == null || values.size() == 0 || index.intValue() < 0 || values.size() <= index.intValue()) {
            return null;
        }
        return values.get(index.intValue());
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
