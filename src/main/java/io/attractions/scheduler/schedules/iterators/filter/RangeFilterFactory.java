/*
 * Supplies the filter for IntersectionIterator: each range from the source is clipped to the
 * query's bounds, and ranges that fall outside them are dropped.
 */
package io.attractions.scheduler.schedules.iterators.filter;

import io.attractions.scheduler.schedules.iterators.BufferedIterator;
import io.attractions.scheduler.schedules.iterators.filter.IntersectionIterator.FilterFactory;
import io.attractions.scheduler.types.Period;
import io.attractions.scheduler.types.Range;
import io.attractions.scheduler.types.RangeQuery;
import io.attractions.scheduler.types.Schedulable;

import java.util.Iterator;

public class RangeFilterFactory<SchedulableType extends Schedulable<SchedulableType, PeriodType>, PeriodType extends Period.Type> implements FilterFactory<SchedulableType, PeriodType> {

    @Override
    public Iterator<Range<SchedulableType, PeriodType>> filter(Iterator<Range<SchedulableType, PeriodType>> iterator, RangeQuery<SchedulableType, PeriodType> query) {
        return new FilteredIterator<>(iterator, query);
    }

    private static final class FilteredIterator<SchedulableType extends Schedulable<SchedulableType, PeriodType>, PeriodType extends Period.Type> extends BufferedIterator<Range<SchedulableType, PeriodType>> {
        private final Iterator<Range<SchedulableType, PeriodType>> source;
        private final RangeQuery<SchedulableType, PeriodType> query;

        private FilteredIterator(Iterator<Range<SchedulableType, PeriodType>> source, RangeQuery<SchedulableType, PeriodType> query) {
            this.source = source;
            this.query = query;
        }

        @Override
        protected Range<SchedulableType, PeriodType> computeNext() {
            // A null source counts as empty, and the end of the source also ends this iterator
            // through BufferedIterator.
            if(source == null || !source.hasNext()) {
                return null;
            }

            // clip returns the part of the range that lies inside the query, or null when none
            // does; an ascending query [0,10] turns [8,12] into [8,10].
            Range<SchedulableType, PeriodType> next = query.clip(source.next());
            if(next != null) {
                return next;
            }

            // Moves past a range outside the query by calling itself, once for each consecutive
            // range that clips to null.
            return computeNext();
        }
    }
}
