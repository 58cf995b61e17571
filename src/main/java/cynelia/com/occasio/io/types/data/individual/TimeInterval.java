/*
 * A numeric duration that inherits its value handling from BaseNumber. It adds arithmetic that
 * returns new TimeInterval instances, plus creation from JavaScript values, number primitives or
 * parcels. Every arithmetic method and parcel write goes through doubleValue, so results are
 * doubles whatever Number type the interval was built with.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeCasts;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.DensityUtils;
import cynelia.com.occasio.variables_scope.VariableScope;

public class TimeInterval extends BaseNumber<TimeInterval, java.lang.Number>
{
    public static cynelia.com.occasio.io.types.Creator.Data<TimeInterval> CREATOR = new cynelia.com.occasio.io.types.Creator.Data()
    {
        @Override public TimeInterval with(JavaScriptValue value)
        {
            // Keeps whatever Number subclass asNumber returns; no conversion happens here.
            final java.lang.Number number = value.asNumber();
            return new TimeInterval(number);
        }

        @Override public TimeInterval withPrimitive(PrimitiveWrapper primitiveValue) throws IncorrectPrimitiveType
        {
            // Only number primitives are accepted; strings such as "5" are rejected, not parsed.
            if (primitiveValue instanceof PrimitiveWrapper.Number == false) throw new IncorrectPrimitiveType();
            return new TimeInterval(((PrimitiveWrapper.Number) primitiveValue).getValue());
        }

        @Override
        public TimeInterval createFromParcel(Parcel source)
        {
            // Always reads a double, so after a parcel round trip the wrapped number is a Double
            // even if it started as an Integer.
            return new TimeInterval(source.readDouble());
        }

        @Override
        public TimeInterval[] newArray(int size)
        {
            return new TimeInterval[size];
        }

        @Override public Object cast(Type.Any anyType, VariableScope defaultScope, IUpdatables updatables) { return TypeCasts.cast(this, anyType, defaultScope, updatables); }
    };

    @Override public TimeInterval divide(Number number)
    {
        // Floating-point division: dividing by zero gives Infinity or NaN instead of throwing,
        // e.g. 5.0 / 0 gives Infinity.
        return new TimeInterval(doubleValue() / number.doubleValue());
    }

    @Override public TimeInterval remainder(Number number)
    {
        return new TimeInterval(DensityUtils.remainder(doubleValue(), number.doubleValue()));
    }

    @Override public TimeInterval multiply(Number number)
    {
        // The product is computed in double, so large integer values may lose precision.
        return new TimeInterval(doubleValue() * number.doubleValue());
    }

    @Override public boolean equals(Object object)
    {
        // Equality comes from isEqualTo, so two intervals match as that method defines, not by
        // reference.
        return      object instanceof TimeInterval
                &&  isEqualTo((TimeInterval) object);
    }

    @Override public void writeToParcel(Parcel dest, int flags)
    {
        // Writes the double form, which is what createFromParcel reads back.
        dest.writeDouble(doubleValue());
    }

    public TimeInterval(java.lang.Number number)
    {
        super(number);
    }
}
