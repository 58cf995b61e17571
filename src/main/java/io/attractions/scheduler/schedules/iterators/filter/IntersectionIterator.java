/*
 * Yields the ranges that a chain of schedules all share, by nesting iterators. The outer iterator
 * walks the first schedule's ranges through the filter. For each of those ranges, create builds a
 * query over just that range and repeats the step with the next schedule in the list, until the
 * list is empty and the last schedule's filtered ranges are returned. With a clipping filter, a
 * first range [0,10] and a second schedule's ranges [2,4] and [8,12] yield [2,4] and [8,10].
 */
package io.attractions.scheduler.schedules.iterators.filter;

import io.attractions.scheduler.schedules.Schedule;
import io.attractions.scheduler.schedules.iterators.BufferedIterator;
import io.attractions.scheduler.types.Period;
import io.attractions.scheduler.types.Range;
import io.attractions.scheduler.types.RangeQuery;
import io.attractions.scheduler.types.Schedulable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IntersectionIterator<
        SchedulableType extends Schedulable<SchedulableType, PeriodType>,
        PeriodType extends Period.Type
        > extends BufferedIterator<Range<SchedulableType, PeriodType>> {

    /**
     * Holds the head of the schedules list, which becomes the outer schedule one level down; the
     * constructor's own first argument only feeds outer.
     */
    private final Schedule<SchedulableType, PeriodType> first;
    private final List<? extends Schedule<SchedulableType, PeriodType>> rest;
    private final Iterator<Range<SchedulableType, PeriodType>> outer;
    private final FilterFactory<SchedulableType, PeriodType> filterFactory;
    private final boolean ascending;

    private Iterator<Range<SchedulableType, PeriodType>> current;

    public IntersectionIterator(
            Schedule<SchedulableType, PeriodType> first,
            List<? extends Schedule<SchedulableType, PeriodType>> schedules,
            RangeQuery<SchedulableType, PeriodType> query,
            FilterFactory<SchedulableType, PeriodType> filterFactory
    ) {
        this.filterFactory = filterFactory;
        this.outer = filterFactory.filter(first.iterateRanges(query), query);

        // Copied so that removing the head leaves the caller's list unchanged. The list must not
        // be empty, which create ensures.
        final List<Schedule<SchedulableType, PeriodType>> newList = new ArrayList<>(schedules);
        this.first = newList.remove(0);
        this.rest = newList;

        this.ascending = query.getAscending();
    }

    public static <
            SchedulableType extends Schedulable<SchedulableType, PeriodType>,
            PeriodType extends Period.Type
            > Iterator<Range<SchedulableType, PeriodType>> create(
        Schedule<SchedulableType, PeriodType> first,
        List<? extends Schedule<SchedulableType, PeriodType>> schedules,
        RangeQuery<SchedulableType, PeriodType> query,
        FilterFactory<SchedulableType, PeriodType> filterFactory
    ) {
        // An empty list ends the nesting, and the last schedule's ranges are only filtered by the
        // query.
        if(schedules.isEmpty()) {
            return filterFactory.filter(first.iterateRanges(query), query);
        } else {
            return new IntersectionIterator<>(first, schedules, query, filterFactory);
        }
    }

    @Override
    protected Range<SchedulableType, PeriodType> computeNext() {
        // An exhausted inner iterator moves on to the next outer range, looping past empty ones.
        while(current == null || !current.hasNext()) {
            if(outer == null || !outer.hasNext()) {
                return null;
            }

            // The outer range becomes the next level's query in the same direction. For descending
            // order RangeQuery swaps its ends, so that query starts at the range's end.
            current = create(first, rest, new RangeQuery<>(outer.next(), ascending), filterFactory);
        }

        return current.next();
    }

    public interface FilterFactory<
            SchedulableType extends Schedulable<SchedulableType, PeriodType>,
            PeriodType extends Period.Type
            > {
        /**
         * Wraps an iterator of ranges so it yields only what the query allows; it is applied at
         * every level of the nesting.
         */
        Iterator<Range<SchedulableType, PeriodType>> filter(Iterator<Range<SchedulableType, PeriodType>> iterator, RangeQuery<SchedulableType, PeriodType> query);
    }
}
