/*
 * Counts the signed calendar days between two date arguments and returns the count as a script
 * Number. The helper puts the two calendars in order and sums whole year lengths across the year
 * gap. It then corrects the sum by each date's day of the year.
 */
package cynelia.com.occasio.scream.functions.date_time;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.DateType;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DaysBetweenDates implements Function {

    public static final String TYPE = "daysBetweenDates";

    public DaysBetweenDates(){}

    private static int daysBefore(DateType from, DateType to) {
        GregorianCalendar first = from.toCalendar();
        GregorianCalendar last = to.toCalendar();
        // When the first date is later, the two are swapped and the result negated. The count is
        // positive when the second date is later and negative when it is earlier.
        int sign = 1;
        if (first.after(last)) {  
            sign = -1; 
            final GregorianCalendar tmp = first;
            first = last;
            last = tmp;
        }

        // Both day-of-year values are read before the loop, because the loop moves first forward
        // one year at a time.
        final int afterFirst = first.get(Calendar.DAY_OF_YEAR);
        final int beforeSecond = last.get(Calendar.DAY_OF_YEAR);

        // Sum the lengths of the whole years from the first date's year up to the last date's year
        int yearsIn = 0;
        while (first.get(Calendar.YEAR) < last.get(Calendar.YEAR)) {
            // getActualMaximum follows the year first is currently in, so a leap year adds 366
            // instead of 365.
            yearsIn += first.getActualMaximum(Calendar.DAY_OF_YEAR);
            first.add(Calendar.YEAR, 1);
        }

        // Example: Dec 31 2023 to Jan 1 2024. The loop adds 365, then 365 - 365 + 1 = 1. Two dates
        // in the same year skip the loop and give only the difference of their days of the year.
        yearsIn = yearsIn - afterFirst + beforeSecond;
        return sign * yearsIn;
    }


    public final Type.Any execute(IFunctionArguments arguments, VariableScope variableScope, IUpdatables updatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {
        final DateType date1 = (DateType)arguments.get(0);
        final DateType date2 = (DateType)arguments.get(1);
        return new cynelia.com.occasio.io.types.data.individual.Number(daysBefore(date1, date2));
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
