/*
 * Defines where a menu control is placed (automatic, left or right) and how each placement
 * converts to and from Occasio values. Parsing from JavaScript values and string primitives goes
 * through fromOccasioString. Output uses the lowercase string, and parcels carry the ordinal.
 * Comparisons use declaration order.
 */
package cynelia.com.occasio.ui.presentation.menu_controls.properties;

import android.os.Parcel;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeCasts;
import cynelia.com.occasio.io.types.TypeDefaults;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;
import lombok.SneakyThrows;

public enum Position implements Type.Enum<Position> {
	Automatic("automatic"),
	Left("left"),
	Right("right");

	public static cynelia.com.occasio.io.types.Creator.Enum<Position> CREATOR = new cynelia.com.occasio.io.types.Creator.Enum() {
		@Override
		public Position createFromParcel(Parcel parcel) {
			// The stored int is the ordinal from writeToParcel: 0 is Automatic, 1 is Left, 2 is
			// Right. Any other value throws ArrayIndexOutOfBoundsException, and reordering the
			// constants changes this mapping.
			return Position.values()[parcel.readInt()];
		}

		@Override
		public Position[] newArray(int i) {
			return new Position[i];
		}

		@Override
		public Position with(JavaScriptValue jsVal) {
			return Position.fromOccasioString(jsVal.asString());
		}

		@Override
		@SneakyThrows
		public Position withPrimitive(PrimitiveWrapper wrapper) {
			if (wrapper instanceof PrimitiveWrapper.String) {
				return fromOccasioString(((PrimitiveWrapper.String) wrapper).getValue());
			} else {
				throw new IncorrectPrimitiveType();
			}
		}

		@Override
		public Type.Enum cast(Type.Any any, VariableScope scope, IUpdatables updatables) {
			return (Type.Enum) TypeCasts.cast(this, any, scope, updatables);
		}
	};

	private final String occasioString;

	Position(String occasioString) {
		this.occasioString = occasioString;
	}

	private static Position fromOccasioString(String string) {
		// Case-sensitive exact match with Automatic as the fallback: "right" gives Right, but
		// "Right" or any other text gives Automatic. A null string throws NullPointerException.
		switch (string) {
            case "left":
                return Left;
            case "right":
                return Right;
            default:
                return Automatic;
        }
	}

	@Override
	public JavaScriptValue createJavaScriptValue() {
		return JavaScriptValueFactory.create(occasioString);
	}

	@Override
	public int describeContents() {
		return TypeDefaults.typeHash(this);
	}

	@Override
	public PrimitiveWrapper.String getPrimitiveWrapper() {
		return new PrimitiveWrapper.String(occasioString);
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeInt(this.ordinal());
	}

	@Override
	public boolean isEqualTo(Position other) {
		return other != null && this == other;
	}

	@Override
	public boolean isGreaterThan(Position other) {
		// Right is greater than Left, which is greater than Automatic, following declaration
		// order; a null other throws NullPointerException from compareTo.
		return this.compareTo(other) > 0;
	}

	@Override
	public boolean isGreaterThanOrEqualTo(Position other) {
		return this.compareTo(other) >= 0;
	}

	@Override
	public boolean isLessThan(Position other) {
		return this.compareTo(other) < 0;
	}

	@Override
	public boolean isLessThanOrEqualTo(Position other) {
		return this.compareTo(other) <= 0;
	}
}
