/*
 * Represents a calendar date plus a time of day, kept as an immutable DateType and Time pair. It
 * converts to and from a "date time" string, a parcel and a JavaScript "DateTime" object by
 * delegating each half to the DateType and Time creators. As a Schedulable point, its period
 * arithmetic runs through one shared lenient GregorianCalendar from CalendarHolder, applying the
 * time before the date and reading the result back into new objects. Ordering compares the date
 * first and the time only on a tie, and every comparison and equality method goes through
 * compareTo.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeDefaults;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptUtil;
import cynelia.com.occasio.javascript.JavaScriptValue;

import io.attractions.scheduler.types.Period;
import io.attractions.scheduler.types.Schedulable;

import cynelia.com.occasio.utils.ParcelUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class DateTimeType implements Type.Comparable<DateTimeType, PrimitiveWrapper.String>, java.lang.Comparable<DateTimeType>, Schedulable<DateTimeType, Period.Type> {

    public static cynelia.com.occasio.io.types.Creator.Data<DateTimeType> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<DateTimeType>() {

        @Override
        public DateTimeType withPrimitive (PrimitiveWrapper wrappedPrimitive) {

            if ( wrappedPrimitive instanceof PrimitiveWrapper.String == false ) {
                throw new IncorrectPrimitiveType();
            }

            PrimitiveWrapper.String castPrimitive = (PrimitiveWrapper.String)wrappedPrimitive;

            // The input must be exactly one date and one time separated by a single space, the
            // form formatDateTime writes. A missing part or an extra space gives CorruptPrimitive,
            // and each half may still be rejected by its own creator.
            String[] components = castPrimitive.getValue().split( " " );
            if ( components.length != 2 ) {
                throw new CorruptPrimitive();
            }

            DateType dateType = DateType.CREATOR.withPrimitive( new PrimitiveWrapper.String( components[ 0 ] ) );
            Time time = Time.CREATOR.withPrimitive( new PrimitiveWrapper.String( components[ 1 ] ) );

            return new DateTimeType( dateType, time );

        }

        @Override
        public DateTimeType createFromParcel (Parcel source) {

            // The order must match writeToParcel: date first, then time.
            DateType dateType = ParcelUtils.readParcelable( source, DateType.class );
            Time time = ParcelUtils.readParcelable( source, Time.class );

            return new DateTimeType( dateType, time );

        }

        @Override
        public DateTimeType[] newArray (int size) {
            return new DateTimeType[ size ];
        }

        @Override
        public DateTimeType with ( JavaScriptValue value ) throws cynelia.com.occasio.io.types.Creator.InvalidPrimitive {

            Map<String, JavaScriptValue> asObject = value.asMap();

            // The script object must carry "date" and "time" properties, each converted by its own
            // creator; any InvalidPrimitive from them passes straight through.
            DateType date = DateType.CREATOR.with( JavaScriptUtil.getJSValue( asObject, "date" ) );
            Time time = Time.CREATOR.with( JavaScriptUtil.getJSValue( asObject, "time" ) );

            return new DateTimeType( date, time );

        }

    };

    public final DateType date;
    public final Time time;

    public DateTimeType ( final DateType date, final Time time ) {
        this.date = date;
        this.time = time;
    }

    /**
     * Both halves copy their fields from the same calendar, so they describe the one instant that
     * calendar holds.
     */
    public DateTimeType ( GregorianCalendar calendar ) {
        date = new DateType( calendar );
        time = new Time( calendar );
    }

    @Override
    public DateTimeType plusPeriod ( Period.Type unit, int count ) {

        // The calendar is a single shared instance that each call overwrites. Time.applyUnit goes
        // first and its calendar is handed on to date.applyUnit, so both halves write into the
        // same object before any field is read. Because the calendar is lenient, out-of-range
        // values left in it are normalised rather than rejected when read.
        GregorianCalendar calendar = CalendarHolder.getInstance().getCalendar();
        calendar = time.applyUnit( calendar, unit, count );
        calendar = date.applyUnit( calendar, unit, count );

        // MONTH is zero-based, the same form DateType takes and getCalendar passes back, so no
        // offset is applied.
        DateType date = new DateType( calendar.get( GregorianCalendar.YEAR ), calendar.get( GregorianCalendar.MONTH ), calendar.get( GregorianCalendar.DATE ) );
        Time time = new Time( calendar.get( GregorianCalendar.HOUR_OF_DAY ), calendar.get( GregorianCalendar.MINUTE ), calendar.get( GregorianCalendar.SECOND ) );

        return new DateTimeType( date, time );

    }

    @Override
    public DateTimeType fromPeriod ( Period<Period.Type> period ) {

        GregorianCalendar calendar = CalendarHolder.getInstance().getCalendar();
        // Follows the same shared-calendar sequence as plusPeriod, time then date, but is driven
        // by a whole Period instead of one unit and count.
        calendar = time.applyPeriod( calendar, period );
        calendar = date.applyPeriod( calendar, period );

        DateType newDate = new DateType( calendar.get( GregorianCalendar.YEAR ), calendar.get( GregorianCalendar.MONTH ), calendar.get( GregorianCalendar.DATE ) );
        Time newTime = new Time( calendar.get( GregorianCalendar.HOUR_OF_DAY ), calendar.get( GregorianCalendar.MINUTE ), calendar.get( GregorianCalendar.SECOND ) );

        return new DateTimeType( newDate, newTime );

    }

    @Override
    public int compareTo ( DateTimeType other ) {

        // Dates decide first; the time is compared only when the dates are equal.
        if ( date.isLessThan( other.date ) ) return -1;
        else if ( date.isGreaterThan( other.date ) ) return 1;
        else {
            if ( date.isEqualTo( other.date ) ) {
                if ( time.isLessThan( other.time ) ) return -1;
                else if ( time.isGreaterThan( other.time ) ) return 1;
                else if ( time.isEqualTo( other.time ) ) return 0;
            }
        }

        // Reached when neither half orders the two values, giving 0.
        return 0;

    }

    @Override
    public JavaScriptValue createJavaScriptValue () {

        Map<String, JavaScriptValue> properties = new HashMap<>();

        // These property names match those read by CREATOR.with, so a value survives a round trip
        // through script.
        properties.put( "time", time.createJavaScriptValue() );
        properties.put( "date", date.createJavaScriptValue() );

        return JavaScriptEnvironment.getInstance().createValue( "DateTime", properties );

    }

    @Override
    public int getCount (Period.Type unit) {

        // A unit that belongs to the date half is answered by the date; any other unit is passed
        // to the time.
        if ( date.getTypes().contains( unit ) ) {
            return date.getCount( unit );
        } else {
            return time.getCount( unit );
        }

    }

    @Override
    public boolean equals (Object obj) {
        return obj instanceof DateTimeType && isEqualTo( (DateTimeType)obj );
    }

    @Override
    public int hashCode () {
        // Combines both halves so that equal dates with different times usually hash to different
        // values.
        return 31 * date.hashCode() + time.hashCode();
    }

    public GregorianCalendar getCalendar () {
        GregorianCalendar calendar = new GregorianCalendar();
        // Uses the default time zone. The month goes in zero-based, just as it is stored in date.
        calendar.set( date.getYear(), date.getMonth(), date.getDay(), time.getHours(), time.getMinutes(), time.getSeconds() );
        // A new GregorianCalendar starts at the current instant, and set() leaves its milliseconds
        // untouched, so they are cleared; otherwise two calls for the same value would differ.
        calendar.set( GregorianCalendar.MILLISECOND, 0 );
        return calendar;
    }

    @Override
    public Collection<Period.Type> getTypes () {
        // Claims every Period.Type, since the date and time together cover all units, split
        // between them as in getCount.
        return Arrays.asList( Period.Type.values() );
    }

    public String formatDateTime () {
        // The single space between the ISO date and the padded time is exactly what withPrimitive
        // splits on.
        return date.toIsoString() + " " + time.toPaddedString();
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper () {
        return new PrimitiveWrapper.String( formatDateTime() );
    }

    @Override
    public boolean isEqualTo (DateTimeType other) {
        // Null is never equal; otherwise equality means compareTo returns 0.
        return other != null && this.compareTo( other ) == 0;
    }

    @Override
    public boolean isGreaterThan ( DateTimeType other ) {
        return this.compareTo( other ) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo ( DateTimeType other) {
        return this.compareTo( other ) >= 0;
    }

    @Override
    public boolean isLessThan ( DateTimeType other) {
        return this.compareTo( other ) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo ( DateTimeType other) {
        return this.compareTo( other ) <= 0;
    }

    @Override
    public String toString() {
        return "DateTimeType(" + date + "," + time + ")";
    }

    @Override
    public int describeContents () {
        return TypeDefaults.typeHash(this);
    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {
        // The date is written before the time, the order createFromParcel reads them in.
        ParcelUtils.writeParcelable( dest, flags, date );
        ParcelUtils.writeParcelable( dest, flags, time );
    }

    /**
     * Lazily created singleton holding the one calendar used by plusPeriod and fromPeriod; once
     * made, it is never replaced.
     */
    public static class CalendarHolder {

        private static CalendarHolder instance;

        public static CalendarHolder getInstance () {

            if ( instance == null ) {
                instance = new CalendarHolder();
            }

            return instance;

        }

        /**
         * Shared lenient calendar reused for date and time arithmetic.
         */
        private final GregorianCalendar calendar;

        private CalendarHolder () {
            calendar = new GregorianCalendar();
            // Leniency lets the calendar accept out-of-range field values and roll them into the
            // neighbouring fields instead of throwing.
            calendar.setLenient( true );
        }

        public GregorianCalendar getCalendar () {
            return calendar;
        }

    }

}
