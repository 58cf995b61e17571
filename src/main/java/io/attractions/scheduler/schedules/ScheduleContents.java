package io.attractions.scheduler.schedules;

/**
 * Shared Parcelable contents flags of the schedules: none of them write file descriptors.
 */
public final class ScheduleContents {

    private ScheduleContents() {}

    public static int describeContents(Schedule schedule) {
        return 0;
    }
}
