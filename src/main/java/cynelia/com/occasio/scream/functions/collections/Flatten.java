/*
 * Removes one level of nesting from a collection: each element that is itself a collection is
 * replaced by its own elements, and every other element is kept as is, in the original order. The
 * outer collection comes from argument 0. Both the outer collection and each inner one are
 * resolved through staticValues before their elements are read.
 */
package cynelia.com.occasio.scream.functions.collections;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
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

public class Flatten implements Function {
    public static final String TYPE = "flatten";
    public static final String TAG = "Flatten";
    @Override
    public final StaticGenericCollection execute(IFunctionArguments args, VariableScope scope, IUpdatables updatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {
        Collection collection = (Collection) args.get(0);
        List list = new ArrayList<>();
        for (Type.Any item : (List<Type.Any>) collection.staticValues(updatables).getValues()) {
            // Only one level is expanded: [[1, [2]], 3] becomes [1, [2], 3], because an inner
            // collection's elements are added without being checked again.
            if (item instanceof Collection) {
                Collection innerCollection = (Collection) item;
                StaticCollection staticCollection = innerCollection.staticValues(updatables);
                List<Type.Any> values = staticCollection.getValues();
                list.addAll(values);
            } else {
                list.add(item);
            }
        }
        return new StaticGenericCollection<>(list);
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
