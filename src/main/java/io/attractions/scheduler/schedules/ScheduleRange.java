/*
 * A schedule wrapping a single fixed range. The earliest and latest queries both return that
 * range, and iteration yields it at most once, only when the query overlaps it. The parcel holds
 * just the range, which the creator reads back into a new schedule.
 */
package io.attractions.scheduler.schedules;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.utils.ParcelUtils;

import io.attractions.scheduler.schedules.iterators.BufferedIterator;
import io.attractions.scheduler.types.Period;
import io.attractions.scheduler.types.Range;
import io.attractions.scheduler.types.RangeQuery;
import io.attractions.scheduler.types.Schedulable;

import java.util.Iterator;

/**
 * A schedule of exactly one range.
 */
public class ScheduleRange<
        SchedulableType extends Schedulable<SchedulableType, PeriodType>,
        PeriodType extends Period.Type
        > implements Schedule<SchedulableType, PeriodType> {

    public static Parcelable.Creator<ScheduleRange> CREATOR = new Parcelable.Creator<ScheduleRange>() {
        @SuppressWarnings("unchecked")
        @Override public ScheduleRange createFromParcel(Parcel in) {
            return new ScheduleRange(ParcelUtils.readParcelable(in, Range.class));
        }

        @Override public ScheduleRange[] newArray(int size) {
            return new ScheduleRange[size];
        }
    };

    private final Range<SchedulableType, PeriodType> range;

    public ScheduleRange(Range<SchedulableType, PeriodType> range) {
        this.range = range;
    }

    @Override
    public Range<SchedulableType, PeriodType> getEarliestRange() {
        // With only one range, it is both the earliest and the latest.
        return range;
    }

    @Override
    public Range<SchedulableType, PeriodType> getLatestRange() {
        return range;
    }

    @Override
    public Iterator<Range<SchedulableType, PeriodType>> iterateRanges(final RangeQuery<SchedulableType, PeriodType> query) {
        // Each call makes a new iterator with its own done flag, so every query can yield the
        // range again.
        return new BufferedIterator<Range<SchedulableType, PeriodType>>() {
            private boolean done = false;

            @Override
            protected Range<SchedulableType, PeriodType> computeNext() {
                // The one range is given once, and only when the query overlaps it.
                if (done || !query.overlaps(range)) {
                    // Null tells the iterator that there is nothing more, both after the range has
                    // been given and when the query misses it.
                    return null;
                }
                // Setting done before returning means the next computeNext call ends the iteration
                // instead of repeating the range.
                done = true;
                return range;
            }
        };
    }

    @Override
    public String toString() {
        return range.toString();
    }

    @Override
    public int describeContents() {
        return ScheduleContents.describeContents(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeParcelable(dest, flags, range);
    }
}
