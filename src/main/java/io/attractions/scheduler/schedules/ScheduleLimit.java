/*
 * A schedule that keeps a window of another schedule's ranges. Every query rebuilds that window by
 * walking the wrapped schedule from one end, so each call costs a fresh walk, and nothing is
 * cached between calls. The earliest and latest queries take the window's ends, and range
 * iteration filters the window by the query. The parcel creator reads the same four values, in the
 * same order, that writeToParcel writes.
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
import java.util.Iterator;
import java.util.List;

/**
 * Some of another schedule's ranges: counting from its first range (or from its last one when not
 * fromStart), the first offset ranges are skipped and at most limit ranges are kept. For example,
 * offset 1 and limit 2 from the start keep the second and third ranges.
 */
public class ScheduleLimit<
        SchedulableType extends Schedulable<SchedulableType, PeriodType>,
        PeriodType extends Period.Type
        > implements Schedule<SchedulableType, PeriodType> {

    public static Parcelable.Creator<ScheduleLimit> CREATOR = new Parcelable.Creator<ScheduleLimit>() {
        @SuppressWarnings("unchecked")
        @Override public ScheduleLimit createFromParcel(Parcel in) {
            // Read in the order writeToParcel writes.
            Schedule schedule = ParcelUtils.readParcelable(in, Schedule.class);
            // writeToParcel writes 1 or 0, so any non-zero byte reads back as true.
            boolean fromStart = in.readByte() != 0;
            int offset = in.readInt();
            int limit = in.readInt();
            return new ScheduleLimit(schedule, fromStart, offset, limit);
        }

        @Override public ScheduleLimit[] newArray(int size) {
            return new ScheduleLimit[size];
        }
    };

    /**
     * The wrapped schedule; it is only read, through its earliest, latest and iterateRanges
     * methods.
     */
    private final Schedule<SchedulableType, PeriodType> schedule;
    private final boolean fromStart;
    /**
     * How many ranges, counted from the chosen end, are passed over before any is kept.
     */
    private final int offset;
    /**
     * The most ranges kept; zero or less keeps none, because the loop below never runs.
     */
    private final int limit;

    public ScheduleLimit(Schedule<SchedulableType, PeriodType> schedule, boolean fromStart, int offset, int limit) {
        this.schedule = schedule;
        this.fromStart = fromStart;
        this.offset = offset;
        this.limit = limit;
    }

    /**
     * The kept ranges, earliest first. Counting from the end needs the schedule's latest range,
     * so an unbounded schedule keeps nothing that way.
     */
    private List<Range<SchedulableType, PeriodType>> keptRanges() {
        // The kept ranges are collected in walk order, which is latest first when not fromStart,
        // and are put back into earliest-first order at the end.
        List<Range<SchedulableType, PeriodType>> kept = new ArrayList<>();

        Iterator<Range<SchedulableType, PeriodType>> iterator = null;
        if (fromStart) {
            Range<SchedulableType, PeriodType> earliest = schedule.getEarliestRange();
            if (earliest != null) {
                iterator = schedule.iterateRanges(new RangeQuery<>(earliest.getStart(), true));
            }
        } else {
            Range<SchedulableType, PeriodType> latest = schedule.getLatestRange();
            if (latest != null) {
                // Counting from the end starts at the latest range's end with a false flag. The
                // reverse below shows the walk then comes out latest first.
                iterator = schedule.iterateRanges(new RangeQuery<>(latest.getEnd(), false));
            }
        }

        if (iterator != null) {
            int index = 0;
            // The walk stops once limit ranges are kept or the schedule runs out. With fewer
            // ranges than offset plus limit, fewer are kept. Example: ranges A, B, C and D, not
            // fromStart, offset 1 and limit 2: the walk gives D (index 0, skipped), then C and B
            // (kept). Reversing gives B, C.
            while (kept.size() < limit && iterator.hasNext()) {
                Range<SchedulableType, PeriodType> range = iterator.next();
                // index counts every range the walk gives, skipped ones included, so offset is
                // measured from the chosen end.
                if (index >= offset) {
                    kept.add(range);
                }
                index++;
            }
        }

        if (!fromStart) {
            Collections.reverse(kept);
        }
        return kept;
    }

    @Override
    public Range<SchedulableType, PeriodType> getEarliestRange() {
        List<Range<SchedulableType, PeriodType>> kept = keptRanges();
        return kept.isEmpty() ? null : kept.get(0);
    }

    @Override
    public Range<SchedulableType, PeriodType> getLatestRange() {
        List<Range<SchedulableType, PeriodType>> kept = keptRanges();
        return kept.isEmpty() ? null : kept.get(kept.size() - 1);
    }

    @Override
    public Iterator<Range<SchedulableType, PeriodType>> iterateRanges(RangeQuery<SchedulableType, PeriodType> query) {
        List<Range<SchedulableType, PeriodType>> matches = new ArrayList<>();
        for (Range<SchedulableType, PeriodType> range : keptRanges()) {
            // Only the kept ranges are matched, so ranges outside the window never reach the
            // query, even when they overlap it.
            if (query.overlaps(range)) {
                matches.add(range);
            }
        }
        // The kept list is earliest first, so a descending query needs it reversed.
        if (!query.getAscending()) {
            Collections.reverse(matches);
        }

        final Iterator<Range<SchedulableType, PeriodType>> source = matches.iterator();
        return new BufferedIterator<Range<SchedulableType, PeriodType>>() {
            @Override
            protected Range<SchedulableType, PeriodType> computeNext() {
                // Null tells the iterator that no ranges remain.
                return source.hasNext() ? source.next() : null;
            }
        };
    }

    @Override
    public String toString() {
        return String.format("limit(%s, from %s, offset %d, limit %d)", schedule, fromStart ? "start" : "end", offset, limit);
    }

    @Override
    public int describeContents() {
        return ScheduleContents.describeContents(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeParcelable(dest, flags, schedule);
        dest.writeByte((byte) (fromStart ? 1 : 0));
        dest.writeInt(offset);
        dest.writeInt(limit);
    }
}
