package io.attractions.scheduler.types;

/**
 * Defines the bounds (start and end) for querying ranges
 */
public class RangeQuery<SchedulableType extends Schedulable<SchedulableType, PeriodType>, PeriodType extends Period.Type> {
    /**
     * When ascending, start is the low bound; when descending, start is the high bound and end the
     * low one. A null end leaves the query open in its direction.
     */
    private SchedulableType start;
    private SchedulableType end;
    private boolean ascending;

    /**
     * Specifies a start and end bound, resolved in ascending order.
     *
     * @param start Initial SchedulableType in the range
     * @param end Ending SchedulableType in the range
     */
    public RangeQuery(SchedulableType start, SchedulableType end) {
        this(start, end, true);
    }

    /**
     * Specifies a start and direction, with an open end bound. Range starting at the provided
     * SchedulableType and continuing in the given direction.
     *
     * @param start Initial SchedulableType in the range
     * @param ascending Whether to resolve with an ascending (lowest to highest) order
     */
    public RangeQuery(SchedulableType start, boolean ascending) {
        this(start, null, ascending);
    }

    /**
     * Specifies a start bound, an end bound and a direction.
     *
     * @param start Initial SchedulableType in the range
     * @param end Ending SchedulableType in the range
     * @param ascending Whether to resolve with an ascending (lowest to highest) order
     */
    public RangeQuery(SchedulableType start, SchedulableType end, boolean ascending) {
        this.start = start;
        this.end = end;
        this.ascending = ascending;
    }

    /**
     * Swaps the bounds for descending queries so that start is always where iteration begins.
     */
    public RangeQuery(Range<SchedulableType, PeriodType> range, boolean ascending) {
        this.ascending = ascending;
        if(ascending) {
            this.start = range.getStart();
            this.end = range.getEnd();
        } else {
            this.start = range.getEnd();
            this.end = range.getStart();
        }
    }

    public boolean getAscending() {
        return ascending;
    }

    /**
     * Returns the part of the input inside the query, or null if they don't overlap. A null end
     * leaves the input's own bound in place.
     */
    public Range<SchedulableType, PeriodType> clip(Range<SchedulableType, PeriodType> inputRange) {
        if(overlaps(inputRange)) {

            if(ascending) {
                SchedulableType start = Schedulable.Extremes.max(this.start, inputRange.getStart());
                SchedulableType end = Schedulable.Extremes.min(this.end, inputRange.getEnd());

                try {
                    return new Range<>(start, end);
                } catch (RangeOrderException e) {
                    throw new RuntimeException(e);
                }
            } else {
                SchedulableType start = Schedulable.Extremes.max(this.end, inputRange.getStart());
                SchedulableType end = Schedulable.Extremes.min(this.start, inputRange.getEnd());

                try {
                    return new Range<>(start, end);
                } catch (RangeOrderException e) {
                    throw new RuntimeException(e);
                }
            }
        } else {
            return null;
        }
    }

    /**
     * True when the range lies wholly before start in the query's direction.
     */
    public boolean isBeyond(Range<SchedulableType, PeriodType> range) {
        if(ascending) {
            return range.getEnd().compareTo(this.start) <= 0 && range.getStart().compareTo(this.start) < 0;
        } else {
            return range.getStart().compareTo(this.start) >= 0 && range.getEnd().compareTo(this.start) > 0;
        }
    }

    public boolean overlaps(Range<SchedulableType, PeriodType> inputRange) {
        if(ascending) {
            if(this.end != null) {
                try {
                    // Bounds must be ordered for the direction (start <= end ascending, end <=
                    // start descending), or this throws a RuntimeException.
                    return new Range<>(start, end).encloses(inputRange);
                } catch (RangeOrderException e) {
                    throw new RuntimeException(e);
                }
            }

            // Open ascending: the range must end after start, or begin exactly at it so that a
            // point range at start still counts.
            return inputRange.getEnd().compareTo(start) > 0 || inputRange.getStart().compareTo(start) == 0;
        } else {

            if(this.end != null) {
                try {
                    return new Range<>(end, start).encloses(inputRange);
                } catch (RangeOrderException e) {
                    throw new RuntimeException(e);
                }
            }

            // Open descending: the range must begin before start.
            return inputRange.getStart().compareTo(start) < 0;
        }
    }

    public RangeQuery<SchedulableType, PeriodType> reversed() {
        return this.reversedFrom(null);
    }

    /**
     * The query's own end takes precedence over newStart, and with neither the result is null. The
     * new query runs back to the old start in the opposite direction.
     */
    public RangeQuery<SchedulableType, PeriodType> reversedFrom(SchedulableType newStart) {
        if(this.end != null) {
            newStart = this.end;
        }

        if(newStart == null) {
            return null;
        }

        return new RangeQuery<>(newStart, this.start, !ascending);
    }

    public SchedulableType getStart() {
        return start;
    }

    @Override
    public String toString() {
        return String.format("[%s, %s]", start, end);
    }
}
