package cynelia.com.occasio.scream.functions.string_formatters;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.DateTimeType;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.LocaleFunction;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.text.DateFormat;

public class FormatDateTime implements LocaleFunction {

	public static final String TYPE = "formatDateTime";

	/**
	 * MEDIUM style for the date part and SHORT for the time, in the default locale captured at
	 * construction. Every call on this instance reuses it, and DateFormat is not synchronized.
	 */
	private final DateFormat dateFormat =
			DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);

	/**
	 * Function which formats a single DateTimeType value into a string.
	 *
	 * @param arguments The arguments passed to the function.
	 * @param internalScope Base scope in relation to the function calling this function.
	 * @param updatables Element that requested a dynamic value.
	 *
	 * @return A Text type containing the formatted date.
	 *
	 * @throws UnexpectedArgumentIndex has to be caught so the exception can pass up.
	 * @throws UnexpectedArgumentNull has to be caught so the exception can pass up.
	 */
	@Override
	public final Type.Any execute(IFunctionArguments arguments, VariableScope internalScope, IUpdatables updatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {
		// Only the first argument is read. It must be a DateTimeType, or the cast throws
		// ClassCastException.
		DateTimeType dateValue = (DateTimeType) arguments.get(0);
		return new Text(dateFormat.format(dateValue.getCalendar().getTime()));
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
