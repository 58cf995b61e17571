package io.attractions.scheduler.schedules;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.utils.ParcelUtils;

import io.attractions.scheduler.schedules.iterators.filter.IntersectionIterator;
import io.attractions.scheduler.schedules.iterators.filter.RangeFilterFactory;
import io.attractions.scheduler.types.Period;
import io.attractions.scheduler.types.Range;
import io.attractions.scheduler.types.RangeQuery;
import io.attractions.scheduler.types.Schedulable;

import java.util.Iterator;
import java.util.List;

/**
 * The times that every one of several schedules covers. Each range of the first schedule bounds
 * the query of the next, and so on down the list; the ranges given are clipped to all of them.
 */
public class ScheduleIntersection<
        SchedulableType extends Schedulable<SchedulableType, PeriodType>,
        PeriodType extends Period.Type
        > implements Schedule<SchedulableType, PeriodType> {

    public static Parcelable.Creator<ScheduleIntersection> CREATOR = new Parcelable.Creator<ScheduleIntersection>() {
        @SuppressWarnings("unchecked")
        @Override public ScheduleIntersection createFromParcel(Parcel in) {
            return new ScheduleIntersection<>(ParcelUtils.readList(in, Schedule.class));
        }

        @Override public ScheduleIntersection[] newArray(int size) {
            return new ScheduleIntersection[size];
        }
    };

    private final List<Schedule<SchedulableType, PeriodType>> schedules;

    public ScheduleIntersection(List<Schedule<SchedulableType, PeriodType>> schedules) {
        this.schedules = schedules;
    }

    /**
     * The first shared range from the latest of the schedules' earliest starts, or null when any
     * schedule has no earliest range.
     */
    @Override
    public Range<SchedulableType, PeriodType> getEarliestRange() {
        if (schedules == null || schedules.isEmpty()) {
            return null;
        }

        SchedulableType start = null;
        for (Schedule<SchedulableType, PeriodType> schedule : schedules) {
            Range<SchedulableType, PeriodType> earliest = schedule.getEarliestRange();
            if (earliest == null) {
                return null;
            }
            start = Schedulable.Extremes.max(start, earliest.getStart());
        }

        return iterateRanges(new RangeQuery<>(start, true)).next();
    }

    /**
     * The last shared range before the earliest of the schedules' latest ends, or null when any
     * schedule has no latest range.
     */
    @Override
    public Range<SchedulableType, PeriodType> getLatestRange() {
        if (schedules == null || schedules.isEmpty()) {
            return null;
        }

        SchedulableType end = null;
        for (Schedule<SchedulableType, PeriodType> schedule : schedules) {
            Range<SchedulableType, PeriodType> latest = schedule.getLatestRange();
            if (latest == null) {
                return null;
            }
            end = Schedulable.Extremes.min(end, latest.getEnd());
        }

        return iterateRanges(new RangeQuery<>(end, false)).next();
    }

    @Override
    public Iterator<Range<SchedulableType, PeriodType>> iterateRanges(RangeQuery<SchedulableType, PeriodType> query) {
        // As in ScheduleUnion, a null or empty list yields null rather than an iterator.
        if (schedules == null || schedules.isEmpty()) {
            return null;
        }

        return IntersectionIterator.create(schedules.get(0), schedules.subList(1, schedules.size()), query, new RangeFilterFactory<SchedulableType, PeriodType>());
    }

    @Override
    public String toString() {
        return "intersection" + schedules;
    }

    @Override
    public int describeContents() {
        return ScheduleContents.describeContents(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeList(dest, schedules);
    }
}
