package io.attractions.scheduler.schedules;

import android.os.Parcelable;

import io.attractions.scheduler.types.Period;
import io.attractions.scheduler.types.Range;
import io.attractions.scheduler.types.RangeQuery;
import io.attractions.scheduler.types.Schedulable;

import java.util.Iterator;

/**
 * A set of ranges of a schedulable type, such as opening times.
 */
public interface Schedule<
        SchedulableType extends Schedulable<SchedulableType, PeriodType>,
        PeriodType extends Period.Type
        > extends Parcelable {

    /**
     * The first range of the schedule, or null when it has none or no first one can be found.
     */
    Range<SchedulableType, PeriodType> getEarliestRange();

    /**
     * The last range of the schedule, or null when it has none or is unbounded.
     */
    Range<SchedulableType, PeriodType> getLatestRange();

    /**
     * The ranges that overlap the query, in the query's direction: by start when
     * ascending, by end (latest first) when descending. The iterator's next returns null once it
     * is exhausted. A schedule with nothing to iterate may return null instead of an iterator.
     */
    Iterator<Range<SchedulableType, PeriodType>> iterateRanges(RangeQuery<SchedulableType, PeriodType> query);
}
