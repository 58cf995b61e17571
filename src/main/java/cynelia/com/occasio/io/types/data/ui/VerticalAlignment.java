/*
 * Vertical alignment enum that links each value to an Android Gravity constant and to the strings
 * "top", "bottom" and "center". The CREATOR turns parcels, JavaScript values and string primitives
 * into a constant, strings going through fromString, while the instance methods write the same
 * string or ordinal back, so a round trip returns the same constant. getGravity supplies the
 * Gravity flag for layout.
 */
package cynelia.com.occasio.io.types.data.ui;

import android.os.Parcel;
import android.view.Gravity;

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

public enum VerticalAlignment implements Type.Enum<VerticalAlignment>
{
	TOP("top", Gravity.TOP),
	BOTTOM("bottom", Gravity.BOTTOM),
	/**
	 * The constant name is CENTRE but its string is "center"; fromString and getPrimitiveWrapper
	 * both use the string. Declaration order gives ordinals 0, 1, 2, which both the parcel form
	 * and the comparisons rely on.
	 */
	CENTRE("center", Gravity.CENTER_VERTICAL);

	public static cynelia.com.occasio.io.types.Creator.Enum<VerticalAlignment> CREATOR = new cynelia.com.occasio.io.types.Creator.Enum()
	{

		public VerticalAlignment createFromParcel(Parcel in) {
			// Expects an ordinal from writeToParcel; any value outside 0..2 throws
			// ArrayIndexOutOfBoundsException.
			return VerticalAlignment.values()[in.readInt()];
		}

		public VerticalAlignment[] newArray(int size) {
			return new VerticalAlignment[size];
		}

		public VerticalAlignment with(JavaScriptValue value)
		{
			return fromString(value.asString());
		}

		public VerticalAlignment withPrimitive(PrimitiveWrapper wrapper) throws IncorrectPrimitiveType
		{
			if (wrapper instanceof PrimitiveWrapper.String)
			{
				return fromString((((PrimitiveWrapper.String) wrapper).getValue()));
			}
			throw new IncorrectPrimitiveType();
		}

		@Override
		public Type.Enum cast(Type.Any any, VariableScope scope, IUpdatables updatables)
		{
			return (Type.Enum) TypeCasts.cast(this, any, scope, updatables);
		}


	};

	private final String value;
	private final int gravity;

	VerticalAlignment(String value, int gravity)
	{
		this.value = value;
		this.gravity = gravity;
	}
	/**
	 * A null value makes the string switch throw NullPointerException instead of falling back.
	 */
	private static VerticalAlignment fromString(String value)
	{
		// Unknown values fall back to CENTRE.
		switch (value)
		{
			case "top":
				return TOP;
			case "bottom":
				return BOTTOM;
			case "center":
			default:
				return CENTRE;
		}
	}

	public int getGravity()
	{
		return gravity;
	}

	public PrimitiveWrapper.String getPrimitiveWrapper()
	{
		return new PrimitiveWrapper.String(value);
	}

	@Override
	public boolean isGreaterThan(VerticalAlignment other)
	{
		// Ordinal comparison: TOP is less than BOTTOM, which is less than CENTRE, so
		// CENTRE.isGreaterThan(TOP) is true.
		return this.compareTo(other) > 0;
	}

	@Override
	public boolean isGreaterThanOrEqualTo(VerticalAlignment other)
	{
		return this.compareTo(other) >= 0;
	}

	@Override
	public boolean isLessThan(VerticalAlignment other)
	{
		return this.compareTo(other) < 0;
	}

	@Override
	public boolean isLessThanOrEqualTo(VerticalAlignment other)
	{
		return this.compareTo(other) <= 0;
	}

	public JavaScriptValue createJavaScriptValue()
	{
		return JavaScriptValueFactory.create(this.value);
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(ordinal());
	}

	public boolean isEqualTo(VerticalAlignment other)
	{
		// Identity check on singleton constants; null yields false.
		return other != null && this == other;
	}

	public int describeContents() {return TypeDefaults.typeHash(this); }
}
