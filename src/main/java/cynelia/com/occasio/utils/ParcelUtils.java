package cynelia.com.occasio.utils;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes Parcelables whose concrete class is not known to the reader: each value is written as its
 * class name followed by its own parcel, and read back through that class's CREATOR. Null values,
 * lists and maps survive the round trip.
 */
public final class ParcelUtils {

    private ParcelUtils() {}

    public static void writeParcelable(Parcel dest, int flags, Parcelable value) {
        if (value == null) {
            dest.writeString(null);
            return;
        }
        // An enum constant with its own body has an anonymous class; its CREATOR is on the enum.
        final Class<?> type = value instanceof Enum ? ((Enum<?>) value).getDeclaringClass() : value.getClass();
        dest.writeString(type.getName());
        value.writeToParcel(dest, flags);
    }

    @SuppressWarnings("unchecked")
    public static <T> T readParcelable(Parcel in, Class<T> base) {
        final String name = in.readString();
        if (name == null) {
            return null;
        }
        try {
            final Class<?> type = Class.forName(name, true, base.getClassLoader());
            final java.lang.reflect.Field field = type.getField("CREATOR");
            // The CREATOR of a private nested class is public but not reachable without this.
            field.setAccessible(true);
            final Parcelable.Creator<?> creator = (Parcelable.Creator<?>) field.get(null);
            return (T) creator.createFromParcel(in);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalStateException("Cannot read " + name + " from parcel", e);
        }
    }

    public static void writeList(Parcel dest, List<? extends Parcelable> list) {
        if (list == null) {
            dest.writeInt(-1);
            return;
        }
        dest.writeInt(list.size());
        for (Parcelable value : list) {
            writeParcelable(dest, 0, value);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> readList(Parcel in, Class<? super T> base) {
        final int size = in.readInt();
        if (size < 0) {
            return null;
        }
        final List<T> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            list.add((T) readParcelable(in, base));
        }
        return list;
    }

    public static void writeParcelableMap(Parcel dest, Map<String, ? extends Parcelable> map) {
        if (map == null) {
            dest.writeInt(-1);
            return;
        }
        dest.writeInt(map.size());
        for (Map.Entry<String, ? extends Parcelable> entry : map.entrySet()) {
            dest.writeString(entry.getKey());
            writeParcelable(dest, 0, entry.getValue());
        }
    }

    @SuppressWarnings("unchecked")
    public static <V> Map<String, V> readParcelableMap(Parcel in, Class<? super V> base) {
        final int size = in.readInt();
        if (size < 0) {
            return null;
        }
        final Map<String, V> map = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            final String key = in.readString();
            map.put(key, (V) readParcelable(in, base));
        }
        return map;
    }

    /**
     * Writes the map as a Bundle of Parcelables, read back with Parcel.readBundle.
     */
    public static void writeValueMap(Parcel dest, Map<String, ? extends Parcelable> map) {
        final Bundle bundle = new Bundle();
        if (map != null) {
            for (Map.Entry<String, ? extends Parcelable> entry : map.entrySet()) {
                bundle.putParcelable(entry.getKey(), entry.getValue());
            }
        }
        dest.writeBundle(bundle);
    }

    public static byte[] toByteArray(Parcelable value) {
        final Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    public static <T> T fromByteArray(byte[] bytes, Parcelable.Creator<T> creator) {
        final Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
