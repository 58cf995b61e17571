package io.attractions.scheduler.types;

import java.util.Collection;

public interface Period<PeriodType extends Period.Type> extends android.os.Parcelable {

    Collection<PeriodType> getTypes();

    int getCount(PeriodType type);

    /**
     * Marker for the units a period counts. It is Parcelable so periods can be written.
     */
    public interface Type extends android.os.Parcelable {}
}
