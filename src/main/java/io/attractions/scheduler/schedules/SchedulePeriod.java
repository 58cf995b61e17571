package io.attractions.scheduler.schedules;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.utils.ParcelUtils;

import io.attractions.scheduler.schedules.iterators.BufferedIterator;
import io.attractions.scheduler.types.GenericPeriod;
import io.attractions.scheduler.types.Period;
import io.attractions.scheduler.types.Range;
import io.attractions.scheduler.types.RangeOrderException;
import io.attractions.scheduler.types.RangeQuery;
import io.attractions.scheduler.types.Schedulable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Repeating ranges: range k starts at the offset plus k period lengths (k = 0, 1, 2...) and lasts
 * one range length. The schedule ends at the offset plus the range end; ranges start before that
 * end and are cut off at it. A range end with no units leaves the schedule unbounded, and a period
 * length with no non-zero unit gives the first range only.
 * <p>
 * Example: offset 2020-01-01 09:00, period {day: 1}, range length {hour: 8} and range end
 * {day: 7} give 09:00 to 17:00 on each of the 7 days from 1 to 7 January.
 */
public class SchedulePeriod<
        SchedulableType extends Schedulable<SchedulableType, PeriodType>,
        PeriodType extends Period.Type
        > implements Schedule<SchedulableType, PeriodType> {

    public static Parcelable.Creator<SchedulePeriod> CREATOR = new Parcelable.Creator<SchedulePeriod>() {
        @SuppressWarnings("unchecked")
        @Override public SchedulePeriod createFromParcel(Parcel in) {
            // Read in the order writeToParcel writes.
            Schedulable offsetDate = ParcelUtils.readParcelable(in, Schedulable.class);
            GenericPeriod periodLength = ParcelUtils.readParcelable(in, GenericPeriod.class);
            GenericPeriod rangeLength = ParcelUtils.readParcelable(in, GenericPeriod.class);
            GenericPeriod rangeEnd = ParcelUtils.readParcelable(in, GenericPeriod.class);
            return new SchedulePeriod(offsetDate, periodLength, rangeLength, rangeEnd);
        }

        @Override public SchedulePeriod[] newArray(int size) {
            return new SchedulePeriod[size];
        }
    };

    private final SchedulableType offsetDate;
    private final Period<PeriodType> periodLength;
    private final Period<PeriodType> rangeLength;
    private final Period<PeriodType> rangeEnd;

    /**
     * Null when unbounded.
     */
    private final SchedulableType scheduleEnd;
    private final boolean repeating;

    public SchedulePeriod(SchedulableType offsetDate, Period<PeriodType> periodLength, Period<PeriodType> rangeLength, Period<PeriodType> rangeEnd) {
        this.offsetDate = offsetDate;
        this.periodLength = periodLength;
        this.rangeLength = rangeLength;
        this.rangeEnd = rangeEnd;

        this.scheduleEnd = rangeEnd.getTypes().isEmpty() ? null : offsetDate.fromPeriod(rangeEnd);

        boolean repeats = false;
        for (PeriodType type : periodLength.getTypes()) {
            if (periodLength.getCount(type) != 0) {
                repeats = true;
            }
        }
        this.repeating = repeats;
    }

    /**
     * The period length taken k times, each unit counted separately, so that k months from the
     * offset stay on the offset's day of the month.
     */
    private Period<PeriodType> times(int k) {
        Map<PeriodType, Integer> counts = new HashMap<>();
        for (PeriodType type : periodLength.getTypes()) {
            counts.put(type, periodLength.getCount(type) * k);
        }
        return new GenericPeriod<>(counts);
    }

    private SchedulableType startOf(int k) {
        return k == 0 ? offsetDate : offsetDate.fromPeriod(times(k));
    }

    private Range<SchedulableType, PeriodType> rangeOf(int k) {
        SchedulableType start = startOf(k);
        SchedulableType end = start.fromPeriod(rangeLength);
        if (scheduleEnd != null && end.compareTo(scheduleEnd) > 0) {
            end = scheduleEnd;
        }

        try {
            return new Range<>(start, end);
        } catch (RangeOrderException e) {
            // Only a negative range length orders the bounds wrongly.
            throw new RuntimeException(e);
        }
    }

    /**
     * How many ranges start before the bound. Starts grow with k, so the count is found by
     * doubling and then halving rather than by walking every range.
     */
    private int countStartsBefore(SchedulableType bound) {
        if (startOf(0).compareTo(bound) >= 0) {
            return 0;
        }
        if (!repeating) {
            return 1;
        }

        // startOf(low) is before the bound and startOf(high) is not.
        int low = 0;
        int high = 1;
        while (startOf(high).compareTo(bound) < 0) {
            low = high;
            high *= 2;
        }
        while (high - low > 1) {
            int middle = (low + high) >>> 1;
            if (startOf(middle).compareTo(bound) < 0) {
                low = middle;
            } else {
                high = middle;
            }
        }
        return high;
    }

    /**
     * The number of ranges, or Integer.MAX_VALUE for an unbounded repeating schedule.
     */
    private int count() {
        if (scheduleEnd != null) {
            return countStartsBefore(scheduleEnd);
        }
        return repeating ? Integer.MAX_VALUE : 1;
    }

    @Override
    public Range<SchedulableType, PeriodType> getEarliestRange() {
        return count() > 0 ? rangeOf(0) : null;
    }

    @Override
    public Range<SchedulableType, PeriodType> getLatestRange() {
        int count = count();
        if (count == 0 || count == Integer.MAX_VALUE) {
            return null;
        }
        return rangeOf(count - 1);
    }

    @Override
    public Iterator<Range<SchedulableType, PeriodType>> iterateRanges(final RangeQuery<SchedulableType, PeriodType> query) {
        final int count = count();
        final boolean ascending = query.getAscending();

        // The last range starting before the query start is where either direction begins.
        int first = Math.min(countStartsBefore(query.getStart()), count) - 1;
        if (ascending) {
            // Ranges longer than the period overlap each other, so earlier ones may still reach
            // the query start. Ranges lying wholly before the start are then skipped.
            while (first > 0 && !query.isBeyond(rangeOf(first - 1))) {
                first--;
            }
            if (first < 0) {
                first = 0;
            }
            while (first < count && query.isBeyond(rangeOf(first))) {
                first++;
            }
        }

        final int start = first;
        return new BufferedIterator<Range<SchedulableType, PeriodType>>() {
            private int next = start;

            @Override
            protected Range<SchedulableType, PeriodType> computeNext() {
                if (next < 0 || next >= count) {
                    return null;
                }

                // Ranges come in order, so the first one past the query ends the iteration.
                Range<SchedulableType, PeriodType> range = rangeOf(next);
                if (!query.overlaps(range)) {
                    next = -1;
                    return null;
                }

                next = ascending ? next + 1 : next - 1;
                return range;
            }
        };
    }

    @Override
    public String toString() {
        return String.format("period(%s, every %s, %s long, until %s)", offsetDate, periodLength, rangeLength, scheduleEnd);
    }

    @Override
    public int describeContents() {
        return ScheduleContents.describeContents(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeParcelable(dest, flags, offsetDate);
        ParcelUtils.writeParcelable(dest, flags, periodLength);
        ParcelUtils.writeParcelable(dest, flags, rangeLength);
        ParcelUtils.writeParcelable(dest, flags, rangeEnd);
    }
}
