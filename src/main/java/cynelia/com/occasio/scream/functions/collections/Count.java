/*
 * Returns the number of elements in a collection as a Number. The collection from argument 0 is
 * resolved into its static values, and their count is read from getCount. FunctionRegistry
 * membership is added and removed by activateFunction and deactivateFunction.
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
import cynelia.com.occasio.scream.schema.collections.StaticCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public class Count implements Function {
    public static final String TYPE = "count";

    @Override
    public final Type.Any execute(IFunctionArguments args, VariableScope scope, IUpdatables updatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {
        Collection collection = (Collection) args.get(0);
        // getCount is available on the static form, so the collection is resolved before counting,
        // and the int result is then wrapped in a Number.
        StaticCollection staticCollection = collection.staticValues(updatables);
        int count = staticCollection.getCount();
        return new Number(count);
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
