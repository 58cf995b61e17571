/*
 * Builds a GenericPeriod by collecting one amount per time unit through chained setters. The map
 * is handed to GenericPeriod on build().
 */
package cynelia.com.occasio.io.types.data.individual;

import io.attractions.scheduler.types.GenericPeriod;
import io.attractions.scheduler.types.Period;

import java.util.HashMap;

public class PeriodBuilder
{
    /**
     * One entry per unit, so calling the same setter twice keeps only the last value. Units never
     * set have no entry at all, rather than an entry of zero.
     */
    private final HashMap<Period.Type, Integer> amounts;

    public PeriodBuilder()
    {
        this.amounts = new HashMap<>();
    }

    public GenericPeriod<Period.Type> build()
    {
        return new GenericPeriod<>(amounts);
    }

    public PeriodBuilder day(int value)
    {
        amounts.put(Period.Type.Day, value);
        return this;
    }

    public PeriodBuilder hour(int value)
    {
        amounts.put(Period.Type.Hour, value);
        return this;
    }

    public PeriodBuilder minute(int value)
    {
        amounts.put(Period.Type.Minute, value);
        return this;
    }

    public PeriodBuilder month(int value)
    {
        amounts.put(Period.Type.Month, value);
        return this;
    }

    public PeriodBuilder second(int value)
    {
        amounts.put(Period.Type.Second, value);
        return this;
    }

    public PeriodBuilder year(int value)
    {
        amounts.put(Period.Type.Year, value);
        return this;
    }
}
