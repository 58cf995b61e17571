package cynelia.com.occasio.scream.functions.string_formatters;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.Time;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.LocaleFunction;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.text.DateFormat;

public class FormatTime implements LocaleFunction {

	public static final String TYPE = "formatTime";

	/**
	 * SHORT time style in the default locale captured when this object is built. Every call reuses
	 * it.
	 */
	private final DateFormat formatter = DateFormat.getTimeInstance(DateFormat.SHORT);

	/**
	 * Function which formats a Time into a string with a locale-appropriate format.
	 *
	 * @param arguments The arguments passed to the function.
	 * @param internalScope Base scope in relation to the function calling this function.
	 * @param updatables Element that requested a dynamic value.
	 *
	 * @return A Text with the formatted time, or an empty Text if the argument is null.
	 *
	 * @throws UnexpectedArgumentIndex has to be caught so the exception can pass up.
	 */
	@Override
	public final Type.Any execute(IFunctionArguments arguments, VariableScope internalScope, IUpdatables updatables) throws UnexpectedArgumentIndex {
		Time time;

		// A null argument yields an empty Text instead of an error. A missing argument
		// (UnexpectedArgumentIndex) still propagates to the caller.
		try {
			time = (Time) (arguments.get(0));
		} catch (UnexpectedArgumentNull e) {
			return new Text("");
		}

		// Only the time-of-day part of the converted date appears, because the formatter uses a
		// time-only style.
		return new Text(formatter.format(time.toDate()));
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
