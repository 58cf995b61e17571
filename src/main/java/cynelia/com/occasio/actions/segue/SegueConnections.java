/*
 * Holds the named values passed along a segue and carries them through Android parcels. The sender
 * builds the map by asking each Connection for a value from a variable scope. The receiver
 * rebuilds the map from a parcel and exposes it as a VariableScope. A Connection either returns a
 * fixed typed value or evaluates a node definition against the scope. Both kinds write their name
 * first and then their payload.
 */
package cynelia.com.occasio.actions.segue;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.update_notifications.UpdatablesSet;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.HashMap;
import java.util.Map;

import cynelia.com.occasio.utils.ParcelUtils;

@SuppressWarnings("WeakerAccess")
public class SegueConnections implements Parcelable {

	public static final Creator<SegueConnections> CREATOR = new Creator<SegueConnections>() {
		@Override
		public SegueConnections createFromParcel(Parcel in) {
			return new SegueConnections(readValues(in));
		}

		@Override
		public SegueConnections[] newArray(int size) {
			return new SegueConnections[size];
		}
	};

	/**
	 * CREATOR reads a Bundle at this point in the parcel, so whatever writeToParcel emits through
	 * ParcelUtils.writeValueMap must be readable as one.
	 */
	private static Map<String, Type.Any<?>> readValues(Parcel in) {
		// The Type.Any class loader lets Parcelable values of those types unmarshal. A null bundle
		// yields an empty map.
		Bundle bundle = in.readBundle(Type.Any.class.getClassLoader());
		Map<String, Type.Any<?>> map = new HashMap<String, Type.Any<?>>();
		if(bundle != null) {
			for(String key : bundle.keySet()) {
				//noinspection unchecked
				map.put(key, (Type.Any<?>) bundle.getParcelable(key));
			}
		}
		return map;
	}

	/**
	 * Keys are connection names and values are the results produced for them.
	 */
	private final Map<String, Type.Any<?>> values;

	public SegueConnections() {
		values = new HashMap<String, Type.Any<?>>();
	}

	/**
	 * Each call builds a new VariableScope over this map, with null as the first argument.
	 */
	public VariableScope getVariableScope() {
		return new VariableScope(null, values);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeValueMap(dest, values);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Values are computed at once, one per connection in argument order. A repeated name keeps the
	 * last connection's value, and with no connections the map is empty.
	 */
	public SegueConnections(VariableScope scope, Connection... connections) {
		values = new HashMap<String, Type.Any<?>>();
		for(Connection connection : connections) {
			values.put(connection.getName(), connection.createValue(scope));
		}
	}

	/**
	 * Used by CREATOR. The given map is stored as is rather than copied into a new one.
	 */
	protected SegueConnections(Map<String, Type.Any<?>> values) {
		this.values = values;
	}

	public abstract static class Connection implements Parcelable {
		private final String name;

		protected Connection(String name) {
			this.name = name;
		}

		public String getName() { return name; }

		@Override
		public final int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(name);
		}

		public abstract Type.Any<?> createValue(VariableScope scope);

		static public class AnyType extends Connection {
			public static cynelia.com.occasio.io.types.Creator<AnyType> CREATOR = new cynelia.com.occasio.io.types.Creator<AnyType>() {
				@Override
				public AnyType createFromParcel(Parcel in) {
					return new AnyType(in.readString(), ParcelUtils.readParcelable(in, Type.Any.class));
				}

				@Override
				public AnyType[] newArray(int size) {
					return new AnyType[size];
				}
			};

			private final Type.Any<?> type;

			public AnyType(String name, Type.Any<?> type) {
				super(name);
				this.type = type;
			}

			/**
			 * The scope is ignored, so every call returns the same stored value.
			 */
			@Override
			public Type.Any<?> createValue(VariableScope scope) {
				return type;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				// The name goes first through super and the value follows. This matches CREATOR,
				// which reads the string before the parcelable.
				super.writeToParcel(dest, flags);
				ParcelUtils.writeParcelable(dest, flags, type);
			}
		}

		@SuppressWarnings("WeakerAccess")
		public static class Node extends Connection {
			public static cynelia.com.occasio.io.types.Creator<Node> CREATOR = new cynelia.com.occasio.io.types.Creator<Node>() {
				@Override
				public Node createFromParcel(Parcel in) {
					return new Node(in.readString(), ParcelUtils.readParcelable(in, cynelia.com.occasio.scream.nodes.Node.Definition.class));
				}

				@Override
				public Node[] newArray(int size) {
					return new Node[size];
				}
			};

			private final cynelia.com.occasio.scream.nodes.Node.Definition definition;

			public Node(String name, cynelia.com.occasio.scream.nodes.Node.Definition definition) {
				super(name);
				this.definition = definition;
			}

			@Override
			public Type.Any<?> createValue(VariableScope scope) {
				// Each call constructs a fresh node from the definition and evaluates it in the
				// given scope with a new UpdatablesSet.
				return definition.construct().value(scope, new UpdatablesSet());
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				super.writeToParcel(dest, flags);
				// The name is written before the definition, the same order Node.CREATOR reads
				// them back.
				ParcelUtils.writeParcelable(dest, flags, definition);
			}
		}
	}
}
