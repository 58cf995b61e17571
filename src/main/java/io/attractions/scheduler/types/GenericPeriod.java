/*
 * Stores a period as a count for each time unit and parcels it as a list of unit and count pairs.
 * writeToParcel turns each map entry into an Entry and writes them as a typed list. CREATOR reads
 * that list back with Entry.CREATOR and rebuilds the map.
 */
package io.attractions.scheduler.types;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.utils.ParcelUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GenericPeriod<T extends Period.Type> implements Period<T>, android.os.Parcelable {

    public static final Parcelable.Creator<GenericPeriod> CREATOR = new Parcelable.Creator<GenericPeriod>() {
        @Override
        @SuppressWarnings("unchecked")
        public GenericPeriod createFromParcel(Parcel in) {
            Map<Period.Type, Integer> countsMap = new HashMap<>();
            // Pairs carry no meaningful order; if a unit were read twice, the later count would
            // replace the earlier one.
            Collection<Entry<?>> countsCollection = in.createTypedArrayList(Entry.CREATOR);

            for(Entry countEntry : countsCollection) {
                countsMap.put(countEntry.type, countEntry.count);
            }

            return new GenericPeriod<Period.Type>(countsMap);
        }

        @Override
        public GenericPeriod[] newArray(int size) {
            return new GenericPeriod[size];
        }
    };

    /**
     * Held by reference; its keys are the units this period has.
     */
    private final Map<T, Integer> counts;
    public GenericPeriod(Map<T, Integer> counts) {
        this.counts = counts;
    }

    @Override
    public Collection<T> getTypes() {
        // Returns the map's key view, which reflects later changes to the map.
        return counts.keySet();
    }

    @Override
    public int getCount(T type) {
        // Unboxes the stored Integer, so asking for a unit not in the map throws
        // NullPointerException; callers should ask only for units from getTypes.
        return this.counts.get(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        List<Entry> countsList = new ArrayList<>();
        for(Map.Entry<T, Integer> countEntry : counts.entrySet()) {
            countsList.add(new Entry(countEntry.getKey(), countEntry.getValue()));
        }

        dest.writeTypedList(countsList);
    }

    /**
     * One unit and count pair, written as the unit and then the count; createFromParcel reads them
     * back in that same order.
     */
    private static class Entry<T extends Period.Type> implements Parcelable {

        public static final Parcelable.Creator<Entry<?>> CREATOR = new Parcelable.Creator<Entry<?>>() {
            @Override
            public Entry<?> createFromParcel(Parcel in) {
                Period.Type type = ParcelUtils.readParcelable(in, Period.Type.class);
                int count = in.readInt();

                return new Entry<>(type, count);
            }

            @Override
            public Entry<?>[] newArray(int size) {
                return new Entry[size];
            }
        };

        private final T type;
        private final int count;

        private Entry(T type, int count) {
            this.type = type;
            this.count = count;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            ParcelUtils.writeParcelable(dest, flags, this.type);
            dest.writeInt(count);
        }
    }
}
