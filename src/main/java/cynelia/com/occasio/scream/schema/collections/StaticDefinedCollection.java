/*
 * A list-backed collection whose casting rule copies the current members of any other collection
 * into a new instance. It is written to and rebuilt from an Android Parcel as a list of generic
 * values.
 */
package cynelia.com.occasio.scream.schema.collections;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeDefaults;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import cynelia.com.occasio.utils.ParcelUtils;

import java.util.List;

public class StaticDefinedCollection<AnyType extends Type.Any<AnyType>>
  extends StaticCollection<StaticDefinedCollection<AnyType>, AnyType> {

	public static <AnyType extends Type.Any<AnyType>> cynelia.com.occasio.io.types.Creator.Castable<StaticDefinedCollection<AnyType>> constructor() {
		return new cynelia.com.occasio.io.types.Creator.Castable<StaticDefinedCollection<AnyType>>() {

			private StaticDefinedCollection<AnyType> withCastedType(
			  Collection<?, AnyType> collection,
			  VariableScope scope,
			  IUpdatables updatables) {
				Log.v("StaticDefinedCollection", "collection.staticValues");
				// Record collections add themselves to updatables here, and the new instance holds
				// a copy of their members as they are at this moment.
				List<AnyType> listStaticValue = collection.staticValues(updatables).getValues();
				return new StaticDefinedCollection<>(listStaticValue);
			}

			@Override
			public StaticDefinedCollection<AnyType> cast(Type.Any value, VariableScope scope, IUpdatables updatables) {
				// A value already of this class is returned as is. Any other value must be a
				// Collection, or the cast below throws ClassCastException.
				if (value instanceof StaticDefinedCollection<?>) {
					return (StaticDefinedCollection<AnyType>) value;
				}
				return withCastedType((Collection<?, AnyType>) value, scope, updatables);
			}

		};
	}

	public static final Parcelable.Creator<StaticDefinedCollection<?>> CREATOR = new Parcelable.Creator<StaticDefinedCollection<?>>() {

		@Override
		public StaticDefinedCollection createFromParcel(Parcel source) {
			// Members come back typed as Type.Any, in the order writeToParcel wrote them.
			return new StaticDefinedCollection<>(ParcelUtils.readList(source, Type.Any.class));
		}

		@Override
		public StaticDefinedCollection[] newArray(int size) {
			return new StaticDefinedCollection[size];
		}
	};


	public StaticDefinedCollection(java.util.Collection<AnyType> collection) {
		super(collection);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the members are written, in the list format that CREATOR reads back.
		ParcelUtils.writeList(dest, this.mValues);
	}

	@Override
	public int describeContents() {
		return TypeDefaults.typeHash(this);
	}
}
