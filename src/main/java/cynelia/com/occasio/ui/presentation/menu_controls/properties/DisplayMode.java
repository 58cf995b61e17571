/*
 * Defines the display modes a menu control can take and how each one converts to and from the
 * Occasio value system. Values arrive as JavaScript strings or string primitives and are parsed by
 * fromOccasioString. They leave as their lowercase string and cross Android parcels as their
 * ordinal. Ordering comparisons follow declaration order.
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

public enum  DisplayMode implements Type.Enum<DisplayMode> {
	Automatic("automatic"),
	Title("title"),
	Icon("icon");

	public static cynelia.com.occasio.io.types.Creator.Enum<DisplayMode> CREATOR = new cynelia.com.occasio.io.types.Creator.Enum() {
		@Override
		public DisplayMode createFromParcel(Parcel parcel) {
			// Reads back the ordinal written by writeToParcel, so reordering or inserting
			// constants changes what stored parcels decode to; an index outside 0..2 throws
			// ArrayIndexOutOfBoundsException.
			return DisplayMode.values()[parcel.readInt()];
		}

		@Override
		public DisplayMode[] newArray(int i) {
			return new DisplayMode[i];
		}

		@Override
		public DisplayMode with(JavaScriptValue jsVal) {
			return DisplayMode.fromOccasioString(jsVal.asString());
		}

		@Override
		@SneakyThrows
		public DisplayMode withPrimitive(PrimitiveWrapper wrapper) {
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

	DisplayMode(String occasioString) {
		this.occasioString = occasioString;
	}

	private static DisplayMode fromOccasioString(String string) {
		// Matching is exact and case-sensitive, and any unknown text falls back to Automatic:
		// "icon" gives Icon, while "Icon" gives Automatic. A null string throws
		// NullPointerException from the switch.
		switch (string) {
            case "title":
                return Title;
            case "icon":
                return Icon;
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
	public boolean isEqualTo(DisplayMode other) {
		return other != null && this == other;
	}

	@Override
	public boolean isGreaterThan(DisplayMode other) {
		// Declaration order decides, so Icon is greater than Title, which is greater than
		// Automatic; a null other throws NullPointerException from compareTo.
		return this.compareTo(other) > 0;
	}

	@Override
	public boolean isGreaterThanOrEqualTo(DisplayMode other) {
		return this.compareTo(other) >= 0;
	}

	@Override
	public boolean isLessThan(DisplayMode other) {
		return this.compareTo(other) < 0;
	}

	@Override
	public boolean isLessThanOrEqualTo(DisplayMode other) {
		return this.compareTo(other) <= 0;
	}
}
