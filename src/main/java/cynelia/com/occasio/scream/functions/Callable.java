package cynelia.com.occasio.scream.functions;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.exceptions.functions.InputError;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Anything an expression can call with arguments: a built-in function or a closure value.
 */
public interface Callable {

    Type.Any execute(IFunctionArguments args, VariableScope scope, IUpdatables updatables)
            throws UnexpectedArgumentIndex, UnexpectedArgumentNull, InputError;

    /**
     * Called once by the calling node before its first call.
     */
    void activateFunction();

    void deactivateFunction();
}
