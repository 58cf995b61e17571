/*
 * Checks month numbers against one of two numberings and converts between them. Each constant
 * validates input in its own range and converts by shifting one step, then validating the result
 * in the other range, so bad input ends in IndexOutOfBoundsException.
 */
package cynelia.com.occasio.io.types.data.individual;

// Joda months run from 1 to 12, java.util months from 0 to 11
public enum MonthIndex
{
    JODA_MONTH
    {
        @Override public int validate(int monthIndex)
        {
            if (monthIndex < 1 || monthIndex > 12) throw new IndexOutOfBoundsException("Joda Month can't be: " + monthIndex);
            return monthIndex;
        }

        @Override public int toJavaMonth(int monthIndex)
        {
            // The range check runs on the shifted value, so Joda 1 becomes Java 0, while Joda 13
            // shifts to 12 and fails with the Java month message.
            return JAVA_MONTH.validate(monthIndex - 1);
        }

        @Override public int toJodaMonth(int monthIndex)
        {
            return validate(monthIndex);
        }
    },

    JAVA_MONTH
    {
        @Override public int validate(int monthIndex)
        {
            if (monthIndex < 0 || monthIndex > 11) throw new IndexOutOfBoundsException("Java Month can't be: " + monthIndex);
            return monthIndex;
        }

        @Override public int toJavaMonth(int monthIndex)
        {
            return validate(monthIndex);
        }

        @Override public int toJodaMonth(int monthIndex)
        {
            return JODA_MONTH.validate(monthIndex + 1);
        }
    };

    /**
     * Both constants override all three methods, so these bodies only run for a constant that
     * leaves one out.
     */
    public int validate(int monthIndex)
    {
        throw new AbstractMethodError();
    }

    public int toJavaMonth(int monthIndex)
    {
        throw new AbstractMethodError();
    }

    public int toJodaMonth(int monthIndex)
    {
        throw new AbstractMethodError();
    }
}
