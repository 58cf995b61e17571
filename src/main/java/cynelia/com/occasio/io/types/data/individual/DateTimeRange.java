/*
 * Wraps a scheduler Range whose endpoints are DateTimeType values, adding the storage string,
 * parcel and comparison behaviour the type system expects. Equality and hashing come from the
 * wrapped range. The ordering methods each look at one endpoint only: the greater-than pair checks
 * end times and the less-than pair checks start times.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeDefaults;
import cynelia.com.occasio.javascript.JavaScriptValue;

import io.attractions.scheduler.types.Period;
import io.attractions.scheduler.types.Range;

import cynelia.com.occasio.utils.ParcelUtils;

public class DateTimeRange implements Type.Comparable<DateTimeRange, PrimitiveWrapper.String> {

    public static Parcelable.Creator<DateTimeRange> CREATOR = new Parcelable.Creator<DateTimeRange>() {

        @Override
        public DateTimeRange createFromParcel (Parcel source) {
            // Reads the range that writeToParcel wrote; ParcelUtils unpacks its endpoints.
            return new DateTimeRange( ParcelUtils.readParcelable( source, Range.class ) );
        }

        @Override
        public DateTimeRange[] newArray (int size) {
            return new DateTimeRange[ size ];
        }

    };

    private final Range<DateTimeType, Period.Type> range;

    public DateTimeRange ( Range<DateTimeType, Period.Type> range ) {
        this.range = range;
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper () {
        // Joins the two endpoint strings, each in "date time" form, with a hyphen between them.
        return new PrimitiveWrapper.String( range.getStart().formatDateTime() + "-" + range.getEnd().formatDateTime() );
    }

    @Override
    public JavaScriptValue createJavaScriptValue () {
        BaseOccasioApplication.fatalError( "DateTimeRange", "createJavaScriptValue" );
        return null;
    }

    public Range<DateTimeType, Period.Type> getRange () {
        return range;
    }

    @Override
    public boolean isEqualTo (DateTimeRange other) {
        return other != null && range.equals( other.range );
    }

    @Override
    public boolean equals (Object obj) {
        return obj instanceof DateTimeRange && isEqualTo( (DateTimeRange)obj );
    }

    @Override
    public int hashCode () {
        return range.hashCode();
    }

    /**
     * Only end points decide this, and other must be non-null. A range that starts earlier and
     * ends later than another counts as both less than and greater than it.
     */
    @Override
    public boolean isGreaterThan ( DateTimeRange other ) {
        return range.getEnd().isGreaterThan( other.range.getEnd() );
    }

    @Override
    public boolean isGreaterThanOrEqualTo ( DateTimeRange other) {
        return range.getEnd().isGreaterThanOrEqualTo( other.range.getEnd() );
    }

    /**
     * Only start points decide this; the end points play no part, so ranges with equal starts are
     * never less than each other.
     */
    @Override
    public boolean isLessThan ( DateTimeRange other) {
        return range.getStart().isLessThan( other.range.getStart() );
    }

    @Override
    public boolean isLessThanOrEqualTo ( DateTimeRange other) {
        return range.getStart().isLessThanOrEqualTo( other.range.getStart() );
    }

    @Override
    public int describeContents () {
        return TypeDefaults.typeHash(this);
    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {
        // The range is the only state written, mirroring the single read in createFromParcel.
        ParcelUtils.writeParcelable( dest, flags, range );
    }

}
