/*
 * Rounds a number to a whole value, upward, downward or to the nearest, and returns it as a
 * Number. The first argument is the number; an optional second argument, an enumeration, picks the
 * mode by its text. With no second argument, or with any text other than up or down, it rounds to
 * the nearest whole value.
 */
package cynelia.com.occasio.scream.functions.mathematics;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.BaseNumber;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public class Round implements Function {
    public static final String TYPE = "round";

    /**
     * Mode names are compared against the enumeration's toString, so matching is exact and
     * case-sensitive.
     */
    private static final String UP = "up";
    private static final String DOWN = "down";
    private static final String NEAREST = "nearest";

    @Override
    public final Type.Any execute(IFunctionArguments arguments, VariableScope scope, IUpdatables updatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {
        BaseNumber number = arguments.get(0);

        Enumeration mode;
        // The mode is read only when exactly two arguments are given; with one, or with three or
        // more, it stays null.
        if (arguments.getArgsCount() == 2) {
            // getOptional may still yield null, which falls through to nearest rounding below.
            mode = arguments.getOptional(1);
        } else {
            mode = null;
        }

        Number result;
        if (mode != null) {
            switch (mode.toString()) {
                case UP: {
                    // Example: 2.1 becomes 3.0 and -2.1 becomes -2.0.
                    result = new Number(Math.ceil(number.doubleValue()));
                } break;
                case DOWN: {
                    // Example: 2.9 becomes 2.0 and -2.1 becomes -3.0.
                    result = new Number(Math.floor(number.doubleValue()));
                } break;
                case NEAREST: {
                    // Math.round on a double returns a long with halves rounded up: 2.5 gives 3
                    // and -2.5 gives -2; that long is then passed to the Number constructor.
                    result = new Number(Math.round(number.doubleValue()));
                } break;
                // Unrecognised mode text rounds to nearest instead of failing.
                default: {
                    result = new Number(Math.round(number.doubleValue()));
                }
            }
        } else {
            result = new Number(Math.round(number.doubleValue()));
        }

        return result;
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
