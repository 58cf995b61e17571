/*
 * Describes a period as counts of time units, and parcels each unit by its position in the enum.
 */
package io.attractions.scheduler.types;

import java.util.Collection;

public interface Period<PeriodType extends Period.Type> extends android.os.Parcelable {

    Collection<PeriodType> getTypes();

    int getCount(PeriodType type);

    /**
     * The units a period counts, largest first. It is Parcelable so periods can be written.
     */
    public enum Type implements android.os.Parcelable {
        /**
         * writeToParcel stores the ordinal, so Day is written as 2; reordering or inserting
         * constants changes what existing parcels decode to.
         */
        Year, Month, Day, Hour, Minute, Second;

        public static final Creator<Type> CREATOR = new Creator<Type>() {
            @Override
            public Type createFromParcel(android.os.Parcel in) {
                // An int outside 0 to 5 makes this array lookup throw
                // ArrayIndexOutOfBoundsException.
                return Type.values()[in.readInt()];
            }

            @Override
            public Type[] newArray(int size) {
                return new Type[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(android.os.Parcel dest, int flags) {
            dest.writeInt(ordinal());
        }
    }
}
