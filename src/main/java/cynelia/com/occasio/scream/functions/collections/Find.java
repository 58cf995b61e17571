/*
 * Returns the first element of a collection for which a closure yields true, or null when no
 * element does. The collection from argument 0 is resolved into static values and scanned in
 * order. The closure from argument 1 is called once per element until a match, so it never sees
 * the elements after the match.
 */
package cynelia.com.occasio.scream.functions.collections;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.any.Closure;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.DefinedFunctionArguments;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.scream.schema.collections.Collection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.List;

public class Find implements Function {
    public static final String TYPE = "find";
    public static final String TAG = "find";

    @Override
    public final Type.Any execute(IFunctionArguments args, VariableScope scope, IUpdatables updatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {
        Collection collection = (Collection) args.get(0);
        Closure closure = (Closure) args.get(1);
        List<Type.Any> values = collection.staticValues(updatables).getValues();
        for (Type.Any item : values) {
            // The result is cast straight to Bool, so the closure must return a Bool for every
            // element it is given.
            Bool result = (Bool) closure.execute(new DefinedFunctionArguments(item), scope, updatables);
            if (result.getValue()) {
                return item;
            }
        }
        // An empty collection also gives null, so the return value alone does not tell "empty"
        // apart from "no match".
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
