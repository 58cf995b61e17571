/*
 * Holds a calendar date as a year, a month and a day, with the month kept in the zero-based
 * java.util.Calendar convention that withPrimitive checks as 0 to 11. The CREATOR rebuilds dates
 * from a Parcel, a JavaScript map or a year-month-day string. The instance methods write those
 * same three forms back, converting the month through MonthIndex at the JavaScript and string
 * boundaries. Ordering is lexicographic on year, then month, then day, and equals and every
 * comparison helper go through compareTo. Period arithmetic copies the fields into a
 * GregorianCalendar and reads the normalised fields back.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeDefaults;
import cynelia.com.occasio.io.types.TypeCasts;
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

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class DateType implements Type.Comparable<DateType, PrimitiveWrapper.String>, Schedulable<DateType, Period.Type> {

    public static cynelia.com.occasio.io.types.Creator.Data<DateType> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<DateType>() {

        @Override
        public DateType createFromParcel(Parcel parcel) {
            // Fields are read in the order writeToParcel writes them (year, month, day); changing
            // one order without the other swaps the values.
            final int year = parcel.readInt();
            final int month = parcel.readInt();
            final int day = parcel.readInt();
            return new DateType(year, month, day);
        }

        @Override
        public DateType[] newArray(int i) {
            return new DateType[i];
        }

        @Override
        public DateType with(final JavaScriptValue value) {
            final Map<String, JavaScriptValue> map = value.asMap();

            // The third argument is the default handed to getProperty: 0 for years and days, 1 for
            // months. Months go through MonthIndex, so the stored value uses the Java month
            // convention.
            final int year = JavaScriptUtil.getProperty(map, "years", 0, new JavaScriptUtil.Closure<Integer>() {

                @Override
                public Integer unwrap(JavaScriptValue value) {
                    return value.asNumber().intValue();
                }
            });
            final int month = JavaScriptUtil.getProperty(map, "months", 1, new JavaScriptUtil.Closure<Integer>() {

                @Override
                public Integer unwrap(JavaScriptValue value) {
                    return MonthIndex.JODA_MONTH.toJavaMonth(value.asNumber().intValue());
                }
            });
            final int day = JavaScriptUtil.getProperty(map, "days", 0, new JavaScriptUtil.Closure<Integer>() {

                @Override
                public Integer unwrap(JavaScriptValue value) {
                    return value.asNumber().intValue();
                }
            });

            return new DateType(year, month, day);
        }

        @Override
        public DateType withPrimitive(PrimitiveWrapper primitive) throws IncorrectPrimitiveType, CorruptPrimitive {
            if (!(primitive instanceof PrimitiveWrapper.String)) {
                throw new IncorrectPrimitiveType();
            }

            // Expects exactly three dash-separated parts, such as "2024-03-15". A different count
            // of dashes is rejected, and so is a leading minus sign on the year, since it adds an
            // empty first part.
            final String[] parts = ((PrimitiveWrapper.String) primitive).getValue().split("-");
            if (parts.length != 3) {
                throw new CorruptPrimitive();
            }

            int year, month, day;
            try {
                year = Integer.parseInt(parts[0]);
                // The middle part is converted from the JODA_MONTH numbering to the Java month
                // stored here, so the range check below works on the converted value.
                month = MonthIndex.JODA_MONTH.toJavaMonth(Integer.parseInt(parts[1]));
                day = Integer.parseInt(parts[2]);
            } catch (final NumberFormatException exception) {
                throw new CorruptPrimitive(exception);
            }

            // Rejects months outside Calendar's 0..11 before the date is checked for existence.
            if (month < 0 || month > 11) {
                throw new CorruptPrimitive();
            }

            // strict parse to reject dates that do not exist
            final DateFormat format = new SimpleDateFormat("yy-MM-dd");
            format.setLenient(false);
            try {
                // Only the exception matters: the parsed Date is discarded and the result is built
                // from the numbers read above. For example, "2023-02-30" fails here because the
                // non-lenient format has no 30 February, while "2024-02-29" passes.
                format.parse(((PrimitiveWrapper.String) primitive).getValue());
            } catch (final ParseException ex) {
                throw new CorruptPrimitive(ex);
            }

            return new DateType(year, month, day);
        }

        @Override
        public DateType cast(cynelia.com.occasio.io.types.Type.Any instance, VariableScope scope, IUpdatables updatables) {
            return TypeCasts.cast(this, instance, scope, updatables);
        }
    };

    /**
     * Immutable; month is zero-based as in Calendar. The constructors enforce no range, so any int
     * values are kept as given.
     */
    private final int year, month, day;

    public DateType(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * Reads only the date fields, dropping the calendar's time of day.
     */
    public DateType(GregorianCalendar calendar) {
        this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public int compareTo(DateType date) {
        // Compares field by field, most significant first. The final else is reached only when
        // year and month match and this day is smaller, because full equality is handled first.
        // For example, 2024-01-31 against 2024-02-01 returns -1 at the month step.
        if (year == date.year && month == date.month && day == date.day) {
            return 0;
        } else if (year > date.year) {
            return 1;
        } else if (year < date.year) {
            return -1;
        } else if (month > date.month) {
            return 1;
        } else if (month < date.month) {
            return -1;
        } else if (day > date.day) {
            return 1;
        } else {
            return -1;
        }
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        final HashMap<String, JavaScriptValue> map = new HashMap<>();
        // Keys match those read by CREATOR.with. The month is converted back to the JODA_MONTH
        // convention, so a round trip returns the same stored month.
        map.put("years", JavaScriptValueFactory.create(year));
        map.put("months", JavaScriptValueFactory.create(MonthIndex.JAVA_MONTH.toJodaMonth(month)));
        map.put("days", JavaScriptValueFactory.create(day));
        return JavaScriptEnvironment.getInstance().createValue("Date", map);
    }

    @Override
    public int getCount(Period.Type component) {
        // Any component other than Day, Month or Year reports 0.
        switch (component) {
        case Day: return day;
        case Month: return month;
        case Year: return year;
        default: return 0;
        }
    }

    @Override
    public boolean equals(Object o) {
        // Equality is field equality through compareTo, which keeps it consistent with hashCode
        // over the same three fields.
        return o instanceof DateType && isEqualTo((DateType) o);
    }

    @Override
    public int hashCode() {
        return Objects.hash(year, month, day);
    }
    public GregorianCalendar toCalendar() {
        // A new GregorianCalendar starts at the current instant and set changes only the date, so
        // the hour, minute and second of the result are those of the moment of the call.
        final GregorianCalendar calendar = new GregorianCalendar();
        calendar.set(year, month, day);
        return calendar;
    }

    @Override
    public Collection<Period.Type> getTypes() {
        return Arrays.asList(Period.Type.Year, Period.Type.Month, Period.Type.Day);
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public String toIsoString() {
        // Pads the year to four digits and the month and day to two, so day 5 becomes "05".
        // getPrimitiveWrapper hands out this string.
        return String.format("%1$04d-%2$02d-%3$02d", year, MonthIndex.JAVA_MONTH.toJodaMonth(month), day);
    }

    /**
     * Adds each listed component's count to copies of the fields, then writes them into the given
     * calendar, which is mutated and returned. Overflow is left to the calendar: on a lenient
     * calendar, 2023-01-31 plus one month sets 31 February, which normalises to 3 March. A null
     * period writes the date unchanged.
     */
    public GregorianCalendar applyPeriod(GregorianCalendar calendar, Period<Period.Type> period) {
        int year = this.year;
        int month = this.month;
        int day = this.day;
        if (period != null) {
            for (final Period.Type type : period.getTypes()) {
                switch (type) {
                case Day: {
                    day += period.getCount(Period.Type.Day);
                    break;
                }
                case Month: {
                    month += period.getCount(Period.Type.Month);
                    break;
                }
                case Year: {
                    year += period.getCount(Period.Type.Year);
                    break;
                }
                default:
                    break;
                }
            }
        }

        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return calendar;
    }

    @Override
    public DateType fromPeriod(Period<Period.Type> period) {
        // The backing calendar comes from a shared holder and is mutated in place by applyPeriod.
        // Its other fields keep whatever they held, and only year, month and day are read back.
        final DateTimeType.CalendarHolder holder = DateTimeType.CalendarHolder.getInstance();
        final GregorianCalendar backing = holder.getCalendar();
        final GregorianCalendar calendar = applyPeriod(backing, period);
        return new DateType(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public DateType plusPeriod(Period.Type component, int value) {
        // The fresh calendar is made lenient so out-of-range values roll over when the fields are
        // read. applyUnit assigns value rather than adding it, so plusPeriod(Day, 40) on
        // 2024-01-10 gives 2024-02-09.
        final GregorianCalendar calendar = new GregorianCalendar();
        calendar.setLenient(true);
        final GregorianCalendar updated = applyUnit(calendar, component, value);
        return new DateType(updated.get(Calendar.YEAR), updated.get(Calendar.MONTH), updated.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Replaces at most one component with value and keeps the others from this date; a null
     * component writes the date unchanged. Unlike applyPeriod, it assigns rather than adds.
     */
    public GregorianCalendar applyUnit(GregorianCalendar calendar, Period.Type component, int value) {
        int year = this.year;
        int month = this.month;
        int day = this.day;
        if (component != null) {
            switch (component) {
                case Day: {
                    day = value;
                    break;
                }
                case Month: {
                    month = value;
                    break;
                }
                case Year: {
                    year = value;
                    break;
                }
                default: {
                    break;
                }
            }
        }

        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return calendar;
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(toIsoString());
    }

    public int getYear() {
        return year;
    }

    @Override
    public String toString() {
        return "DateType= Y=" + year + " M=" + month + " D=" + day;
    }

    @Override
    public boolean isEqualTo(DateType other) {
        // Only this helper treats null specially; the other helpers pass their argument straight
        // to compareTo.
        return other != null && compareTo(other) == 0;
    }

    @Override
    public boolean isLessThan(DateType other) {
        return compareTo(other) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(DateType other) {
        return compareTo(other) <= 0;
    }

    @Override
    public int describeContents() {
        return TypeDefaults.typeHash(this);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Order must match createFromParcel: year, month, day.
        parcel.writeInt(year);
        parcel.writeInt(month);
        parcel.writeInt(day);
    }

    @Override
    public boolean isGreaterThan(DateType other) {
        return compareTo(other) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(DateType other) {
        return compareTo(other) >= 0;
    }
}
