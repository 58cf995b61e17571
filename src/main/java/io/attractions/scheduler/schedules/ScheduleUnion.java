/*
 * Combines several schedules into one by merging their ranges in time order. iterateRanges passes
 * the query to every member schedule. With two or more members, a UnionIterator keeps the current
 * range of each member iterator in a map, sorts the iterators by that range on each step, and
 * folds overlapping ranges into one span before advancing the iterators it used. getEarliestRange
 * and getLatestRange first pick a boundary from the members' own earliest or latest ranges, then
 * take the first merged range of an ascending query from that point. The member list is parceled
 * as is and read back into a new union.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ScheduleUnion<
        SchedulableType extends Schedulable<SchedulableType, PeriodType>,
        PeriodType extends Period.Type
        > implements Schedule<SchedulableType, PeriodType> {

    /**
     * Rebuilds a union from the schedule list that writeToParcel writes, so the two must keep the
     * same format.
     */
    public static Parcelable.Creator<ScheduleUnion> CREATOR = new Parcelable.Creator<ScheduleUnion>() {
        @SuppressWarnings("unchecked")
        @Override public ScheduleUnion createFromParcel(Parcel in) {
            return new ScheduleUnion<>(ParcelUtils.readList(in, Schedule.class));
        }

        @Override public ScheduleUnion[] newArray(int size) {
            return new ScheduleUnion[size];
        }
    };

    /**
     * Held by reference, not copied. A null or empty list makes iterateRanges return null.
     */
    private final List<Schedule<SchedulableType, PeriodType>> schedules;

    public ScheduleUnion(List<Schedule<SchedulableType, PeriodType>> schedules) {
        this.schedules = schedules;
    }

    @Override
    public Range<SchedulableType, PeriodType> getEarliestRange() {
        SchedulableType end = null;
        for(Schedule<SchedulableType, PeriodType> schedule : schedules) {
            // Any member without an earliest range, or whose earliest range has a null end, makes
            // the whole result null.
            if (schedule.getEarliestRange() == null || schedule.getEarliestRange().getEnd() == null) {
                return null;
            }
            SchedulableType scheduleEnd = schedule.getEarliestRange().getEnd();
            // Keeps the latest end among the members' earliest ranges, and on a tie the later
            // member's end replaces it; earliest ranges ending at 5 and 8 make the query below
            // start at 8.
            if(end == null || end.compareTo(scheduleEnd) <= 0 ) {
                end = scheduleEnd;
            }
        }

        // Reached only when there are no members, since any member either sets end or returns null
        // above.
        if(end == null) {
            return null;
        }

        // Returns the first range that an ascending query from that end yields.
        return iterateRanges(new RangeQuery<>(end, true)).next();
    }

    @Override
    public Range<SchedulableType, PeriodType> getLatestRange() {
        SchedulableType start = null;
        for(Schedule<SchedulableType, PeriodType> schedule : schedules) {
            if (schedule.getLatestRange() == null || schedule.getLatestRange().getStart() == null) {
                return null;
            }
            SchedulableType scheduleStart = schedule.getLatestRange().getStart();
            // Keeps the smallest start among the members' latest ranges, so latest ranges starting
            // at 20 and 12 give 12.
            if(start == null || start.compareTo(scheduleStart) >= 0 ) {
                start = scheduleStart;
            }
        }

        if(start == null) {
            return null;
        }

        // The query from that start is ascending as well, so the result is the first merged range
        // from that start onward.
        return iterateRanges(new RangeQuery<>(start, true)).next();
    }

    @Override
    public String toString() {
        return schedules.toString();
    }

    @Override
    public Iterator<Range<SchedulableType, PeriodType>> iterateRanges(RangeQuery<SchedulableType, PeriodType> query) {
        if(schedules == null || schedules.size() <= 0) {
            return null;
        }

        // A single member's iterator is returned as is, with no merging.
        if(schedules.size() > 1) {
            return new UnionIterator<>(schedules, query);
        } else {
            return schedules.get(0).iterateRanges(query);
        }
    }

    @Override
    public int describeContents() {
        return ScheduleContents.describeContents(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the member list is written; the matching read is in CREATOR.
        ParcelUtils.writeList(dest, schedules);
    }

    /**
     * Produces one merged range per computeNext call and ends when every member iterator has been
     * used up.
     */
    private static class UnionIterator<
            SchedulableType extends Schedulable<SchedulableType, PeriodType>,
            PeriodType extends Period.Type
            > extends BufferedIterator<Range<SchedulableType, PeriodType>> {

        /**
         * Holds the next unconsumed range of each member iterator. An iterator leaves the map once
         * it has no more ranges, and an empty map ends iteration.
         */
        private final HashMap<Iterator<Range<SchedulableType, PeriodType>>, Range<SchedulableType, PeriodType>> pending = new HashMap<>();
        private final boolean ascending;

        private UnionIterator(List<Schedule<SchedulableType, PeriodType>> schedules,
                              RangeQuery<SchedulableType, PeriodType> query) {
            for(Schedule<SchedulableType, PeriodType> schedule : schedules) {
                Iterator<Range<SchedulableType, PeriodType>> iterator = schedule.iterateRanges(query);

                if(iterator != null) {
                    // Each iterator is primed with its first range, and iterators that return null
                    // at once are left out of the map.
                    Range<SchedulableType, PeriodType> firstRange = iterator.next();
                    if(firstRange != null) {
                        pending.put(iterator, firstRange);
                    }
                }
            }

            this.ascending = query.getAscending();
        }

        @Override
        protected Range<SchedulableType, PeriodType> computeNext() {
            List<Iterator<Range<SchedulableType, PeriodType>>> sorted = new ArrayList<>(pending.keySet());
            Range<SchedulableType, PeriodType> range = null;
            // Sorting a fresh copy of the keys on each call lets the loop below put and remove map
            // entries while it walks the copy.
            Collections.sort(sorted, new IteratorComparator<>(pending, ascending));

            for(Iterator<Range<SchedulableType, PeriodType>> iterator : sorted) {
                Range<SchedulableType, PeriodType> nextRange = pending.get(iterator);

                // The first iterator in sorted order seeds the merged range, and each later one is
                // folded in only if its range overlaps the span built so far. In ascending order,
                // [0,5] and [3,8] merge to [0,8], while [9,12] waits for a later call.
                if(range == null || nextRange.overlaps(range)) {
                    if(range != null) {
                        // intersect returns the span from the earlier start to the later end, so
                        // this widens the merged range.
                        nextRange = nextRange.intersect(range);
                    }

                    // Every iterator whose range was folded in advances, so that range is not
                    // returned again.
                    if(iterator.hasNext()) {
                        pending.put(iterator, iterator.next());
                    } else {
                        pending.remove(iterator);
                    }

                    range = nextRange;
                } else {
                    // A range that does not overlap stays as the iterator's pending value for a
                    // later call.
                    pending.put(iterator, nextRange);
                }
            }

            // Null here comes from an empty map and ends the BufferedIterator.
            return range;
        }

        /**
         * Orders iterators by the range each one currently has in the shared pending map, so each
         * sort reflects the latest advances.
         */
        private static class IteratorComparator<
                SchedulableType extends Schedulable<SchedulableType, PeriodType>,
                PeriodType extends Period.Type
                > implements Comparator<Iterator<Range<SchedulableType, PeriodType>>> {

            private final HashMap<Iterator<Range<SchedulableType, PeriodType>>, Range<SchedulableType, PeriodType>> rangeByIterator;
            private final boolean ascending;

            private IteratorComparator(HashMap<Iterator<Range<SchedulableType, PeriodType>>, Range<SchedulableType, PeriodType>> rangeByIterator, boolean ascending) {
                this.rangeByIterator = rangeByIterator;
                this.ascending = ascending;
            }

            @Override
            public int compare(Iterator<Range<SchedulableType, PeriodType>> a, Iterator<Range<SchedulableType, PeriodType>> b) {
                Range<SchedulableType, PeriodType> aRange = rangeByIterator.get(a);
                Range<SchedulableType, PeriodType> bRange = rangeByIterator.get(b);

                if(ascending) {
                    // Ascending order puts the earlier start first; equal starts return 1.
                    return aRange.getStart().compareTo(bRange.getStart()) >= 0 ? 1 : -1;
                } else {
                    // Descending order puts the later end first, so ends at 9 and 4 sort as 9,
                    // then 4.
                    return aRange.getEnd().compareTo(bRange.getEnd()) <= 0 ? 1 : -1;
                }
            }
        }
    }
}
