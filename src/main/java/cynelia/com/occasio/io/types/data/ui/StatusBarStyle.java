/*
 * Status bar style enum whose values travel as the strings "white" and "black", as parcel ordinals
 * and as JavaScript values. The CREATOR rebuilds a constant from any of these forms, routing
 * strings through fromString, and the instance methods produce the same forms back, so
 * getPrimitiveWrapper output parses to the same constant.
 */
package cynelia.com.occasio.io.types.data.ui;

import android.graphics.Color;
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

public enum StatusBarStyle implements Type.Enum<StatusBarStyle>
{
	/**
	 * Declaration order sets both the parcel ordinal and the comparison order, so White sorts
	 * before Black; reordering constants changes what stored ordinals decode to.
	 */
	White("white", Color.WHITE),
	Black("black", Color.BLACK);

	public static cynelia.com.occasio.io.types.Creator.Enum<StatusBarStyle> CREATOR = new cynelia.com.occasio.io.types.Creator.Enum()
	{

		public StatusBarStyle createFromParcel(Parcel in) {
			// Reads back the ordinal written by writeToParcel; a number outside 0..1 throws
			// ArrayIndexOutOfBoundsException.
			return StatusBarStyle.values()[in.readInt()];
		}

		public StatusBarStyle[] newArray(int size) {
			return new StatusBarStyle[size];
		}

		public StatusBarStyle with(JavaScriptValue value)
		{
			return fromString(value.asString());
		}

		public StatusBarStyle withPrimitive(PrimitiveWrapper wrapper) throws IncorrectPrimitiveType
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
	private final int color;

	StatusBarStyle(String value, int color)
	{
		this.value = value;
		this.color = color;
	}
	/**
	 * Switching on a null string throws NullPointerException, so a null value is not mapped to
	 * White.
	 */
	private static StatusBarStyle fromString(String value)
	{
		// Unknown values fall back to White.
		switch (value)
		{
			case "black":
				return Black;
			case "white":
			default:
				return White;
		}
	}

	public PrimitiveWrapper.String getPrimitiveWrapper()
	{
		return new PrimitiveWrapper.String(value);
	}

	@Override
	public boolean isGreaterThan(StatusBarStyle other)
	{
		// Compares by ordinal: White.isGreaterThan(Black) is false and Black.isGreaterThan(White)
		// is true.
		return this.compareTo(other) > 0;
	}

	@Override
	public boolean isGreaterThanOrEqualTo(StatusBarStyle other)
	{
		return this.compareTo(other) >= 0;
	}

	@Override
	public boolean isLessThan(StatusBarStyle other)
	{
		return this.compareTo(other) < 0;
	}

	@Override
	public boolean isLessThanOrEqualTo(StatusBarStyle other)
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

	public boolean isEqualTo(StatusBarStyle other)
	{
		// Constants are singletons, so identity decides equality; a null argument gives false.
		return other != null && this == other;
	}

	public int describeContents() {return TypeDefaults.typeHash(this); }
}
