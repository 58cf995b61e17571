/*
 * Shifts a date by optional year, month and day amounts and returns the shifted date. Arguments 1
 * to 3 are read as optional numbers, and each one present is set on a PeriodBuilder. The built
 * period is then applied by the date's fromPeriod.
 */
package cynelia.com.occasio.scream.functions.date_time;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.BaseNumber;
import cynelia.com.occasio.io.types.data.individual.DateType;
import cynelia.com.occasio.io.types.data.individual.PeriodBuilder;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public class IncrementDate implements Function {

    public static final String TYPE = "incrementDate";

    public IncrementDate(){}

    public final Type.Any execute(IFunctionArguments arguments, VariableScope variableScope, IUpdatables updatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {
        // Argument 0 is required, unlike the amounts that follow it.
        final DateType date = (DateType)arguments.get(0);
        final PeriodBuilder builder = new PeriodBuilder();
        // An absent amount is never passed to the builder. For example, a call with only a days
        // argument of 7 sets just the day field.
        final BaseNumber years = (cynelia.com.occasio.io.types.data.individual.Number)arguments.getOptional(1);
        if( years != null ){ builder.year(years.intValue()); }
        final BaseNumber months = (cynelia.com.occasio.io.types.data.individual.Number)arguments.getOptional(2);
        if( months != null ){ builder.month(months.intValue()); }
        final BaseNumber days = (cynelia.com.occasio.io.types.data.individual.Number)arguments.getOptional(3);
        if( days != null ){ builder.day(days.intValue()); }
        // Year, month and day are read from fixed positions, so days always comes from index 3
        // whatever precedes it.
        return date.fromPeriod(builder.build());     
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
