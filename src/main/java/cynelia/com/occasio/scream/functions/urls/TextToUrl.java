/*
 * Provides the "textToURL" script function: execute takes argument 0 as Text and wraps its string
 * in a Url, and activateFunction and deactivateFunction add this instance to the FunctionRegistry
 * and remove it.
 */
package cynelia.com.occasio.scream.functions.urls;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.Url;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.LocaleFunction;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public class TextToUrl implements LocaleFunction {

    public static final String TYPE = "textToURL";

    @SuppressWarnings("RedundantThrows")
    @Override
    public final Type.Any execute(IFunctionArguments args, VariableScope scope, IUpdatables updatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {
        // Unlike Uppercase, a null argument is not caught, so UnexpectedArgumentNull reaches the
        // caller; a non-Text argument fails the cast.
        Text text = (Text) args.get(0);

        // The text is passed to Url unchanged, with no checking here.
        return new Url(text.getText());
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
