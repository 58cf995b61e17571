/*
 * Holds a pair of ordered schedulable values with half-open membership: a value is inside from the
 * start up to, but not including, the end. Construction rejects a start after the end, so every
 * Range has a start no later than its end; the parcel creator and intersect wrap that check in a
 * RuntimeException. overlaps and encloses build on contains, and equals compares the ends with
 * compareTo.
 */
package io.attractions.scheduler.types;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.utils.ParcelUtils;

/**
 * Represents a range between two values of a schedulable type
 */
public class Range<
        SchedulableType extends Schedulable<SchedulableType, PeriodType>,
        PeriodType extends Period.Type
        > implements Parcelable {

    /**
     * Reads the start and then the end, matching writeToParcel; a parcel whose start is after its
     * end fails with a RuntimeException.
     */
    public static Parcelable.Creator<Range> CREATOR = new Parcelable.Creator<Range>() {
        @SuppressWarnings("unchecked")
        @Override public Range createFromParcel(Parcel in) {
            Schedulable start = ParcelUtils.readParcelable(in, Schedulable.class);
            Schedulable end = ParcelUtils.readParcelable(in, Schedulable.class);

            try {
                return new Range<>(start, end);
            } catch (RangeOrderException e) {
                throw new RuntimeException(e);
            }
        }

        @Override public Range[] newArray(int size) {
            return new Range[size];
        }
    };

    private final SchedulableType start;
    private final SchedulableType end;

    public Range(SchedulableType start, SchedulableType end) throws RangeOrderException {
        // Equal ends are allowed and give a zero-length range that contains no value.
        if(start.compareTo(end) > 0) {
            throw new RangeOrderException(start, end);
        }

        this.start = start;
        this.end = end;
    }

    @SafeVarargs
    public static <T> int hashOf(final T... o) {
        if (o == null) {
            return 0;
        } else {
            int result = 1;

            for (T item : o) {
                // Multiplication binds before XOR, so each step is (31*result) XOR the item's
                // hash, with null items adding 0; no items gives 1, and a null array gives 0.
                result = 31*result ^ (item == null ? 0 : item.hashCode());
            }

            return result;
        }
    }

    /**
     * Returns the span from the earlier start to the later end, so [2,5] with [4,8] gives [2,8].
     * Its ends are ordered whenever both inputs are, so the catch is not reached in that case.
     */
    public Range<SchedulableType, PeriodType> intersect(Range<SchedulableType, PeriodType> range) {
        try {
            return new Range<>(
                    start.compareTo(range.start) < 0 ? start : range.start,
                    end.compareTo(range.end) > 0 ? end : range.end
            );
        } catch (RangeOrderException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean contains(SchedulableType cr) {
        boolean gteStart = cr.compareTo(start) >= 0;
        // The end is excluded: [2,5] contains 2 but not 5.
        boolean lessThanEnd = cr.compareTo(end) < 0;

        return gteStart && lessThanEnd;
    }

    /**
     * True when the ranges overlap, or when either one is zero-length and its point lies in the
     * other's half-open span.
     */
    public boolean encloses(Range<SchedulableType, PeriodType> range) {
        if(overlaps(range)) {
            return true;
        }

        if(start.compareTo(end) == 0) {
            return start.compareTo(range.start) >= 0 && start.compareTo(range.end) < 0;
        } else if(range.start.compareTo(range.end) == 0) {
            return range.start.compareTo(start) >= 0 && range.start.compareTo(end) < 0;
        }

        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }

        if (o instanceof Range) {
            Range<SchedulableType, PeriodType> cr = (Range<SchedulableType, PeriodType>) o;
            // Ends are compared with compareTo, so hashCode agrees with equals only when values
            // that compare equal also share a hashCode.
            return start.compareTo(cr.start) == 0 && end.compareTo(cr.end) == 0;
        }

        return false;
    }

    public SchedulableType getStart() {
        return start;
    }

    @Override
    public int hashCode() {
        return Range.hashOf(start, end);
    }

    public SchedulableType getEnd() {
        return end;
    }

    public boolean overlaps(Range<SchedulableType, PeriodType> range) {
        // Because the end is excluded, [2,5] and [5,8] do not overlap, while the zero-length [5,5]
        // does overlap [5,8].
        return contains(range.start) || range.contains(start);
    }

    @Override
    public String toString() {
        return String.format("[%s, %s]", start, end);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeParcelable(dest, flags, start);
        ParcelUtils.writeParcelable(dest, flags, end);
    }
}
