package cynelia.com.occasio.scream.functions.string_formatters;

import cynelia.com.occasio.io.types.data.individual.BaseNumber;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.LocaleFunction;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.scream.localization.DecimalProperties;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.text.NumberFormat;
import java.util.Locale;

public class FormatNumber implements LocaleFunction {

	/**
	 * Built once in the constructor with the default locale at that time, so a later locale change
	 * needs a new instance.
	 */
	private NumberFormat mNumberFormatter;

	public static final String TYPE = "formatNumber";
	private static final int MINIMUM_FRACTION_DIGITS = 0;
	/**
	 * These bounds feed both the formatter and DecimalProperties below, so the attached properties
	 * describe the same digits as the text. Change them only here.
	 */
	private static final int MAXIMUM_FRACTION_DIGITS = 2;

	public FormatNumber()
	{
		mNumberFormatter = NumberFormat.getInstance(Locale.getDefault());
		mNumberFormatter.setMinimumFractionDigits(MINIMUM_FRACTION_DIGITS);
		// Up to two decimals, none forced. 2.0 prints as "2", 3.14159 as "3.14", and 0.125 as
		// "0.12" under the default half-even rounding.
		mNumberFormatter.setMaximumFractionDigits(MAXIMUM_FRACTION_DIGITS);
	}

	/**
	 * Take BaseNumber Type encompassing a decimal value, return Text encompassing a string that is the
	 * decimal value properly formatted for the locale's number formatting rules.
	 *
	 * @param arguments The arguments passed to the function.
	 * @param internalScope Base scope in relation to the function calling this function.
	 * @param updatables Element that requested a dynamic value.
	 *
	 * @return A Text type containing the formatted number.
	 *
	 * @throws UnexpectedArgumentIndex has to be caught so the exception can pass up.
	 * @throws UnexpectedArgumentNull has to be caught so the exception can pass up.
	 */
	@Override
	public final Text execute(IFunctionArguments arguments, VariableScope internalScope, IUpdatables updatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {
		// Only the first argument is used. It must be a BaseNumber, or the cast throws
		// ClassCastException.
		return execute( (BaseNumber) arguments.get(0));
	}

	/**
	 * Format a number to the user's desired format.
	 *
	 * @param number The object containing the number to format.
	 *
	 * @return A Text type containing the formatted number.
	 */
	public Text execute(BaseNumber number) {
		// This goes through NumberFormat.format(Object), which throws IllegalArgumentException for
		// anything that is not a Number.
		String formattedText = mNumberFormatter.format(number);
		DecimalProperties decimalProperties = DecimalProperties.valueOf(number, MINIMUM_FRACTION_DIGITS, MAXIMUM_FRACTION_DIGITS);
		return new Text(formattedText, decimalProperties);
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
