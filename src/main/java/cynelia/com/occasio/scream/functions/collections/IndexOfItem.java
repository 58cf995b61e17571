/*
 * Finds the zero-based position of the first element that equals a given value under isEqualTo,
 * and returns it as a Number. The collection comes from argument 0 and the value from argument 1.
 * The result is null if either argument is null or no element matches.
 */
package cynelia.com.occasio.scream.functions.collections;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.scream.schema.collections.Collection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.List;

public class IndexOfItem implements Function {
    public static final String TYPE = "indexOfItem";

    @Override
    public Type.Any execute(IFunctionArguments args, VariableScope scope, IUpdatables updatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {
        Collection collection = (Collection) args.get(0);
        Type.Any searched_item = args.get(1);

        if (collection != null && searched_item != null) {
            List<Type.Any> values = collection.staticValues(updatables).getValues();
            // The counter advances once per element in scan order, so searching 7 in [5, 7, 7]
            // returns 1, the position of the first match.
            int index = 0;
            for (Type.Any item : values) {
                if (item.isEqualTo(searched_item)) {
                    return new Number(index);
                }
                index++;
            }
        }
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
