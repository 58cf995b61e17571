/*
 * Shifts a date-time by up to six optional amounts, from years down to seconds, and returns the
 * result. Each amount present at argument index 1 to 6 is converted with intValue and set on a
 * PeriodBuilder. The built period is then handed to the date-time's fromPeriod.
 */
package cynelia.com.occasio.scream.functions.date_time;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.BaseNumber;
import cynelia.com.occasio.io.types.data.individual.DateTimeType;
import cynelia.com.occasio.io.types.data.individual.PeriodBuilder;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public class IncrementDateTime implements Function {

    public static final String TYPE = "incrementDateTime";

    public IncrementDateTime(){}

    public final Type.Any execute(IFunctionArguments arguments, VariableScope variableScope, IUpdatables updatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {
        final DateTimeType dateTime = (DateTimeType)arguments.get(0);
        final PeriodBuilder builder = new PeriodBuilder();
        // Indices are positional: 1 years, 2 months, 3 days, 4 hours, 5 minutes, 6 seconds.
        // Minutes, for example, are always read from index 5.
        final BaseNumber years = (cynelia.com.occasio.io.types.data.individual.Number)arguments.getOptional(1);
        if( years != null ){ builder.year(years.intValue()); }
        final BaseNumber months = (cynelia.com.occasio.io.types.data.individual.Number)arguments.getOptional(2);
        if( months != null ){ builder.month(months.intValue()); }
        final BaseNumber days = (cynelia.com.occasio.io.types.data.individual.Number)arguments.getOptional(3);
        if( days != null ){ builder.day(days.intValue()); }
        // Time-of-day amounts follow the same pattern as the date amounts, and an absent one never
        // reaches the builder.
        final BaseNumber hours = (cynelia.com.occasio.io.types.data.individual.Number)arguments.getOptional(4);
        if( hours != null ){ builder.hour(hours.intValue()); }
        final BaseNumber minutes = (cynelia.com.occasio.io.types.data.individual.Number)arguments.getOptional(5);
        if( minutes != null ){ builder.minute(minutes.intValue()); }
        final BaseNumber seconds = (cynelia.com.occasio.io.types.data.individual.Number)arguments.getOptional(6);
        if( seconds != null ){ builder.second(seconds.intValue()); }
        // For example, a call with days 1 and minutes 90 sets only those two fields on the period.
        // Years, months, hours and seconds stay unset.
        return dateTime.fromPeriod(builder.build());     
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
