/*
 * Holds a time of day as separate hour, minute and second counts. It converts that time to and
 * from JavaScript objects, "HH:MM:SS" strings, parcels and GregorianCalendar values. Arithmetic
 * goes through a calendar: applyPeriod adds period counts, applyUnit replaces one unit, and the
 * result is read back from the calendar's fields. Ordering, equality and hashing all compare the
 * three fields in hour, minute, second order.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeCasts;
import cynelia.com.occasio.io.types.TypeDefaults;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptUtil;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import io.attractions.scheduler.types.Period;
import io.attractions.scheduler.types.Schedulable;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class Time implements Type.Comparable<Time, PrimitiveWrapper.String>, Schedulable<Time, Period.Type>
{
    /**
     * The fields are not range-checked in the constructors; only withPrimitive rejects
     * out-of-range values.
     */
    private final int hours;
    private final int minutes;
    private final int seconds;

    public static cynelia.com.occasio.io.types.Creator.Data<Time> CREATOR = new cynelia.com.occasio.io.types.Creator.Data()
    {
        @Override public Time with(JavaScriptValue value)
        {
            // Each missing property defaults to 0. intValue truncates, so a JavaScript hours value
            // of 7.9 becomes 7.
            final Map<String, JavaScriptValue> map = value.asMap();
            final int hours = JavaScriptUtil.getProperty(map, "hours", 0, new JavaScriptUtil.Closure<Integer>()
            {
                @Override public Integer unwrap(JavaScriptValue value)
                {
                    return value.asNumber().intValue();
                }
            });

            final int minutes = JavaScriptUtil.getProperty(map, "minutes", 0, new JavaScriptUtil.Closure<Integer>()
            {
                @Override public Integer unwrap(JavaScriptValue value)
                {
                    return value.asNumber().intValue();
                }
            });

            final int seconds = JavaScriptUtil.getProperty(map, "seconds", 0, new JavaScriptUtil.Closure<Integer>()
            {
                @Override public Integer unwrap(JavaScriptValue value)
                {
                    return value.asNumber().intValue();
                }
            });

            return new Time(hours, minutes, seconds);
        }

        @Override public Time withPrimitive(PrimitiveWrapper primitiveValue) throws IncorrectPrimitiveType, CorruptPrimitive
        {
            if (primitiveValue instanceof PrimitiveWrapper.String == false) throw new IncorrectPrimitiveType();
            final String time = ((PrimitiveWrapper.String) primitiveValue).getValue();
            // Expects exactly three colon-separated parts. For example, "09:30:00" gives 9, 30 and
            // 0, while "9:30" splits into two parts and is rejected.
            final String[] timeBits = time.split(":");

            if (timeBits.length != 3) throw new CorruptPrimitive();

            try
            {
                final int hour   = Integer.parseInt(timeBits[0]);
                final int minute = Integer.parseInt(timeBits[1]);
                final int second = Integer.parseInt(timeBits[2]);

                // Only values from 00:00:00 to 23:59:59 pass, so "24:00:00" and "12:60:00" both
                // throw CorruptPrimitive.
                if (hour < 0 || hour > 23 || minute < 0 || minute > 59 || second < 0 || second > 59) throw new CorruptPrimitive();
                else return new Time(hour, minute, second);
            }
            catch (NumberFormatException e) { throw new CorruptPrimitive(); }
        }

        @Override
        public Time createFromParcel(Parcel source)
        {
            // Reads in the order writeToParcel writes: hours, minutes, seconds.
            final int hours   = source.readInt();
            final int minutes = source.readInt();
            final int seconds = source.readInt();
            return new Time(hours, minutes, seconds);
        }

        @Override
        public Time[] newArray(int size)
        {
            return new Time[size];
        }

        @Override public Object cast(cynelia.com.occasio.io.types.Type.Any anyType, VariableScope defaultScope, IUpdatables updatables) { return TypeCasts.cast(this, anyType, defaultScope, updatables); }
    };

    public Time(GregorianCalendar calendar)
    {
        hours = calendar.get(Calendar.HOUR_OF_DAY);
        minutes = calendar.get(Calendar.MINUTE);
        seconds = calendar.get(Calendar.SECOND);
    }

    /**
     * Stores the values as given, so callers can build times like 25:70:00 that withPrimitive
     * would refuse.
     */
    public Time(int hours, int minutes, int seconds)
    {
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
    }

    @Override public boolean isLessThan(Time other)
    {
        return compareTo(other) < 0;
    }

    @Override public boolean isLessThanOrEqualTo(Time other)
    {
        return compareTo(other) <= 0;
    }

    @Override public Time fromPeriod(Period<Period.Type> period)
    {
        // applyPeriod writes into the calendar from DateTimeType.CalendarHolder and returns that
        // same calendar. Its fields are then read back, after any overflow handling the calendar
        // applies.
        final GregorianCalendar calendar = applyPeriod(DateTimeType.CalendarHolder.getInstance().getCalendar(), period);
        return new Time(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
    }

    /**
     * Adds the period's hour, minute and second counts to this time and sets them on the given
     * calendar, which is mutated and returned. A null period just sets this time's own values.
     * Other unit types are ignored.
     */
    public GregorianCalendar applyPeriod(GregorianCalendar gregorianCalendar, Period<Period.Type> period)
    {
        int tempHours = hours;
        int tempMins = minutes;
        int tempSeconds = seconds;
        if (period != null)
        {
            for (Period.Type type : period.getTypes())
            {
                switch (type)
                {
                    case Hour:
                        tempHours += period.getCount(Period.Type.Hour);
                        break;
                    case Minute:
                        tempMins += period.getCount(Period.Type.Minute);
                        break;
                    case Second:
                        tempSeconds += period.getCount(Period.Type.Second);
                    default:
                        break;
                }
            }
        }
        // Sums are set without range checks. For example, 23:50:00 plus 20 minutes sets MINUTE to
        // 70, which a lenient calendar turns into 00:10:00 of the next day.
        gregorianCalendar.set(Calendar.HOUR_OF_DAY, tempHours);
        gregorianCalendar.set(Calendar.MINUTE, tempMins);
        gregorianCalendar.set(Calendar.SECOND, tempSeconds);
        return gregorianCalendar;
    }

    @Override public Time plusPeriod(Period.Type type, int val)
    {
        // The calendar starts at the current date and time and is made lenient, so an out-of-range
        // val rolls over into the next unit.
        final GregorianCalendar calendar = new GregorianCalendar();
        calendar.setLenient(true);

        // applyUnit replaces the unit rather than adding to it. For example, 10:20:05 with Minute
        // and 75 sets MINUTE to 75, which reads back as 11:15:05.
        final GregorianCalendar cal2 = applyUnit(calendar, type, val);
        return new Time(cal2);
    }

    // Sets the given unit to val, keeping this time's other units
    public GregorianCalendar applyUnit(GregorianCalendar calendar, Period.Type type, int val)
    {
        int tempHours = hours;
        int tempMins = minutes;
        int tempSeconds = seconds;
        // A null type, or any type other than Hour, Minute or Second, leaves this time unchanged
        // on the calendar.
        if (type != null)
        {
            switch (type)
            {
                case Hour:
                    tempHours = val;
                    break;
                case Minute:
                    tempMins = val;
                    break;
                case Second:
                    tempSeconds = val;
                default:
                    break;
            }
        }

        calendar.set(Calendar.HOUR_OF_DAY, tempHours);
        calendar.set(Calendar.MINUTE, tempMins);
        calendar.set(Calendar.SECOND, tempSeconds);
        return calendar;
    }

    @Override public int compareTo(Time other)
    {
        // Returns only -1, 0 or 1. It compares hours, then minutes, then seconds, and falls
        // through to -1 whenever this time is not greater. For example, 10:05:00 against 10:04:59
        // returns 1.
        if (hours == other.hours && minutes == other.minutes && seconds == other.seconds) return 0;
        else if (hours > other.hours) return 1;
        else if (hours == other.hours)
        {
            if (minutes > other.minutes) return 1;
            else if (minutes == other.minutes)
            {
                if (seconds > other.seconds) return 1;
            }
        }

        return -1;
    }

    @Override public JavaScriptValue createJavaScriptValue()
    {
        // Uses the same property names that CREATOR.with reads, so a value round-trips through
        // JavaScript.
        final HashMap<String, JavaScriptValue> map = new HashMap<>();

        map.put("hours", JavaScriptValueFactory.create(hours));
        map.put("minutes", JavaScriptValueFactory.create(minutes));
        map.put("seconds", JavaScriptValueFactory.create(seconds));

        return JavaScriptEnvironment.getInstance().createValue("Time", map);
    }

    @Override public int getCount(Period.Type type)
    {
        // Any other unit returns 0. Because this is a switch on an enum, a null type throws
        // NullPointerException.
        switch (type)
        {
            case Hour:
               return hours;
            case Minute:
                return minutes;
            case Second:
                return seconds;
        }
        return 0;
    }

    @Override public boolean equals(Object object)
    {
        return      object instanceof Time
                &&  isEqualTo((Time) object);
    }

    @Override public int hashCode()
    {
        // Built from the same three fields that equality compares, so equal times always hash
        // alike.
        return (hours * 31 + minutes) * 31 + seconds;
    }

    public Date toDate()
    {
        // Starts from today's date and the current instant. Only hour, minute and second are
        // replaced, so the milliseconds of the current moment stay in the result.
        final GregorianCalendar startCalendar = new GregorianCalendar();
        startCalendar.set(Calendar.HOUR_OF_DAY,hours);
        startCalendar.set(Calendar.MINUTE, minutes);
        startCalendar.set(Calendar.SECOND, seconds);
        return startCalendar.getTime();
    }

    @Override public Collection<Period.Type> getTypes()
    {
        return Arrays.asList(Period.Type.Hour, Period.Type.Minute, Period.Type.Second);
    }

    public int getHours()
    {
        return hours;
    }

    public int getMinutes()
    {
        return minutes;
    }

    public String toPaddedString()
    {
        // Zero-pads each field to two digits, e.g. 9, 5, 3 gives "09:05:03". This is the format
        // withPrimitive parses, so in-range values round-trip.
        return String.format("%1$02d:%2$02d:%3$02d", hours, minutes, seconds);
    }

    @Override public PrimitiveWrapper.String getPrimitiveWrapper()
    {
        return new PrimitiveWrapper.String(toPaddedString());
    }

    public int getSeconds()
    {
        return seconds;
    }

    @Override
    public String toString()
    {
        return "Time= h=" + hours +" m=" + minutes + " s=" + seconds;
    }

    @Override public boolean isEqualTo(Time data)
    {
        // A null argument gives false instead of reaching compareTo, which would dereference it.
        return data != null && compareTo(data) == 0;
    }

    @Override public int describeContents()
    {
        return TypeDefaults.typeHash(this);
    }

    @Override public void writeToParcel(Parcel dest, int flags)
    {
        // The order here must match createFromParcel.
        dest.writeInt(hours);
        dest.writeInt(minutes);
        dest.writeInt(seconds);
    }

    @Override public boolean isGreaterThan(Time other)
    {
        return compareTo(other) > 0;
    }

    @Override public boolean isGreaterThanOrEqualTo(Time other)
    {
        return compareTo(other) >= 0;
    }
}
