/*
 * Defines the system roles a menu control can declare (none, search, share, done, close) and how
 * they convert to and from Occasio values. JavaScript values and string primitives are parsed by
 * fromOccasioString. Output goes back out as each constant's lowercase string, both as a
 * JavaScript value and as a string primitive. Comparisons use declaration order.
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

public enum SystemClass implements Type.Enum<SystemClass> {
	None("none"),
	Search("search"),
	Share("share"),
	Done("done"),
	Close("close");

	public static cynelia.com.occasio.io.types.Creator.Enum<SystemClass> CREATOR = new cynelia.com.occasio.io.types.Creator.Enum() {
		@Override
		public SystemClass createFromParcel(Parcel parcel) {
			return null;
		}

		@Override
		public SystemClass[] newArray(int i) {
			return new SystemClass[0];
		}

		@Override
		public SystemClass with(JavaScriptValue jsVal) {
			// Parsing depends on the text from asString, so any value whose text is not a known
			// name becomes None.
			return fromOccasioString(jsVal.asString());
		}

		@Override
		@SneakyThrows
		public SystemClass withPrimitive(PrimitiveWrapper wrapper) {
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

	SystemClass(String occasioString) {
		this.occasioString = occasioString;
	}

	private static SystemClass fromOccasioString(String string) {
		// The case order differs from declaration order, but each label is distinct, so the result
		// does not depend on it. Matching is case-sensitive: "done" gives Done, but "Done" falls
		// through to None. A null string throws NullPointerException.
		switch (string) {
			case "search":
				return Search;
			case "share":
				return Share;
			case "close":
				return Close;
			case "done":
				return Done;
			default:
				return None;
		}
	}

	@Override
	public JavaScriptValue createJavaScriptValue() {
		// Produces the same lowercase string that fromOccasioString accepts, so each constant
		// converts back to itself.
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

	}

	@Override
	public boolean isEqualTo(SystemClass other) {
		return other != null && this == other;
	}

	@Override
	public boolean isGreaterThan(SystemClass other) {
		// Order is None < Search < Share < Done < Close, as declared; a null other throws
		// NullPointerException from compareTo.
		return this.compareTo(other) > 0;
	}

	@Override
	public boolean isGreaterThanOrEqualTo(SystemClass other) {
		return this.compareTo(other) >= 0;
	}

	@Override
	public boolean isLessThan(SystemClass other) {
		return this.compareTo(other) < 0;
	}

	@Override
	public boolean isLessThanOrEqualTo(SystemClass other) {
		return this.compareTo(other) <= 0;
	}
}
