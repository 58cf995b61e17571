/*
 * Defines a comparable point value that is also a Period and can be parceled, plus helpers that
 * return the larger or smaller of two such values.
 */
package io.attractions.scheduler.types;

import android.os.Parcelable;

public interface Schedulable<
        SchedulableType extends Schedulable<SchedulableType, PeriodType>,
        PeriodType extends Period.Type
        > extends Comparable<SchedulableType>, Period<PeriodType>, Parcelable {

    SchedulableType fromPeriod(Period<PeriodType> period);

    SchedulableType plusPeriod(PeriodType period, int times);

    static class Extremes {
        @SuppressWarnings("unchecked")
        public static <
                SchedulableType extends Schedulable<SchedulableType, PeriodType>,
                PeriodType extends Type
                > SchedulableType max(SchedulableType a, SchedulableType b) {
            // A null first argument returns the second, which lets RangeQuery pass an open end
            // bound; on a tie the second value is returned.
            if (a == null || a.compareTo(b) <= 0 ) {
                return b;
            }

            return a;
        }

        public static <
                SchedulableType extends Schedulable<SchedulableType, PeriodType>,
                PeriodType extends Type
                > SchedulableType min(SchedulableType a, SchedulableType b) {
            // Follows the same null and tie rule as max: a null first value, or a first value at
            // or above the second, returns the second.
            if (a == null || a.compareTo(b) >= 0 ) {
                return b;
            }

            return a;
        }
    }
}
