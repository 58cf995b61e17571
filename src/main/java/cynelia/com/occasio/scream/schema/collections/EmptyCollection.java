/*
 * A collection with no values. Its parcel form is empty, and createFromParcel reads nothing and
 * returns a fresh instance.
 */
package cynelia.com.occasio.scream.schema.collections;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeDefaults;

public class EmptyCollection<T extends Type.Any<T>> extends StaticCollection<EmptyCollection<T>, T> {
	public static final Parcelable.Creator<EmptyCollection<?>> CREATOR = new Parcelable.Creator<EmptyCollection<?>>() {
		@Override
		public EmptyCollection createFromParcel(Parcel source) {
			return new EmptyCollection<>();
		}

		@Override
		public EmptyCollection[] newArray(int size) {
			return new EmptyCollection[size];
		}
	};

	@Override
	public int describeContents() {
		return TypeDefaults.typeHash(this);
	}

	/**
	 * Writes nothing, since an empty collection has no state to restore.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
