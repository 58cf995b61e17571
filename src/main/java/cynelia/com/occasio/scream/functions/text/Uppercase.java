/*
 * Provides the "uppercase" script function: execute reads argument 0 as Text and returns a new
 * Text holding its content in upper case, and activateFunction and deactivateFunction add this
 * instance to the FunctionRegistry and remove it.
 */
package cynelia.com.occasio.scream.functions.text;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.BaseText;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.LocaleFunction;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public class Uppercase implements LocaleFunction {

    public static final String TYPE = "uppercase";

    @SuppressWarnings("RedundantThrows")
    @Override
    public final Type.Any execute(IFunctionArguments args, VariableScope scope, IUpdatables updatables) throws UnexpectedArgumentIndex {
        try {
            // Argument 0 must be a Text; any other type fails this cast with a ClassCastException,
            // which is not caught here.
            BaseText text = (Text) args.get(0);
            // toUpperCase() with no argument applies the JVM default locale's casing rules.
            return new Text(text.getText().toUpperCase());
        } catch (UnexpectedArgumentNull unexpectedArgumentNull) {
            // A null argument, signalled by UnexpectedArgumentNull, yields an empty Text instead
            // of an error; only that exception is caught here.
            return new Text("");
        }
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
