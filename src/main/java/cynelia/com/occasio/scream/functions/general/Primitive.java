/*
 * Converts its first argument to data through that argument's primitive wrapper; any further
 * arguments are ignored.
 */
package cynelia.com.occasio.scream.functions.general;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public class Primitive implements Function
{
    public final static String TYPE = "primitive";

    public Primitive()
    { }

    @Override
    public final Type.Any execute(IFunctionArguments args,
                                  VariableScope scope,
                                  IUpdatables updatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull
    {
        // The cast is unchecked, so a first argument that is not a Type.Data throws
        // ClassCastException.
        return ((Type.Data) args.get(0)).getPrimitiveWrapper().toData();
    }

    @Override
    public void activateFunction()
    {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction()
    {
        FunctionRegistry.unregister(this);
    }
}
