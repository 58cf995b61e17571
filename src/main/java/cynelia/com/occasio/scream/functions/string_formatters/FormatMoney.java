package cynelia.com.occasio.scream.functions.string_formatters;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Money;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.LocaleFunction;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Currency;

public class FormatMoney implements LocaleFunction {

	public static final String TYPE = "formatMoney";

	/**
	 * Take Money Type encompassing a decimal amount and currency, return Text encompassing a string
	 * that displays an amount and a currency symbol in the correct locale.
	 *
	 * @param arguments The arguments passed to the function.
	 * @param internalScope Base scope in relation to the function calling this function.
	 * @param updatables Element that requested a dynamic value.
	 *
	 * @return Text instance with the properly formatted amount.
	 *
	 * @throws UnexpectedArgumentIndex has to be caught so the exception can pass up.
	 * @throws UnexpectedArgumentNull has to be caught so the exception can pass up.
	 */
	@Override
	public final Type.Any execute(IFunctionArguments arguments, VariableScope internalScope, IUpdatables updatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {
		Money money = (Money) arguments.get(0);
		// A new formatter is built per call, so the current default locale decides symbol
		// placement and separators, and no state is shared between calls.
		NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
		// money.getCurrency() must be an ISO 4217 code, otherwise Currency.getInstance throws
		// IllegalArgumentException.
		Currency currency = Currency.getInstance(money.getCurrency());
		numberFormat.setCurrency(currency);
		// This caps decimals at the currency's own count, for example 0 for JPY and 2 for USD.
		// Extra digits are rounded half-even, so 2.125 USD prints as $2.12 in a US locale.
		numberFormat.setMaximumFractionDigits(currency.getDefaultFractionDigits());
		return new Text(numberFormat.format(new BigDecimal(money.getAmount())));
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
