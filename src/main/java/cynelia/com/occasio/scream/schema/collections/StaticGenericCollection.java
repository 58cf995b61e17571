/*
 * A list-backed collection of any value type. It can be built from an array or a collection, and
 * it passes through an Android Parcel by writing its member list and reading it back with CREATOR.
 */
package cynelia.com.occasio.scream.schema.collections;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeDefaults;

import cynelia.com.occasio.utils.ParcelUtils;

public class StaticGenericCollection<T extends Type.Any<T>>
	extends StaticCollection<StaticGenericCollection<T>, T> {
	private static final String TAG = "StaticGenericCollection";

	public static final Parcelable.Creator<StaticGenericCollection<?>> CREATOR = new Parcelable.Creator<StaticGenericCollection<?>>() {

		@Override
		public StaticGenericCollection createFromParcel(Parcel source) {
			// Elements are read back as Type.Any; the read order must match writeToParcel.
			return new StaticGenericCollection<>(ParcelUtils.readList(source, Type.Any.class));
		}

		@Override
		public StaticGenericCollection[] newArray(int size) {
			return new StaticGenericCollection[size];
		}
	};


	public StaticGenericCollection(T[] values) {
		super(values);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes members in list order, matching the read in createFromParcel.
		ParcelUtils.writeList(dest, this.mValues);
	}

	/**
	 * Copies the given collection, so later edits to it don't reach this instance.
	 */
	public StaticGenericCollection(java.util.Collection<T> values) {
		super(values);
	}

	@Override
	public int describeContents() {
		return TypeDefaults.typeHash(this);
	}
}
