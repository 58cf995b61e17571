/*
 * Wraps a numeric value as a data type whose arithmetic always runs in double precision. multiply,
 * divide and remainder each read both operands through doubleValue() and return a new Number, so
 * the operands are not changed. CREATOR builds instances from a parcel, a JavaScript value or a
 * number primitive. writeToParcel writes the single double that createFromParcel reads back, so a
 * value held as an int or long comes back as a double.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeCasts;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.DensityUtils;
import cynelia.com.occasio.variables_scope.VariableScope;

public class Number extends BaseNumber<Number, java.lang.Number> {

    public Number(java.lang.Number value) {
        super(value);
    }

    @Override
    public Number multiply(Number number) {
        return new Number(doubleValue() * number.doubleValue());
    }

    @Override
    public Number divide(Number number) {
        // This is plain double division, so a zero divisor gives Infinity or NaN rather than an
        // exception; for example 1 / 0 yields Infinity.
        return new Number(doubleValue() / number.doubleValue());
    }

    @Override
    public Number remainder(Number number) {
        return new Number(DensityUtils.remainder(doubleValue(), number.doubleValue()));
    }

    public static cynelia.com.occasio.io.types.Creator.Data<Number> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<Number>() {

        @Override
        public Number createFromParcel(Parcel source) {
            return new Number(source.readDouble());
        }

        @Override
        public Number[] newArray(int size) {
            return new Number[size];
        }

        @Override
        public Number with(JavaScriptValue javaScriptValue) {
            return new Number(javaScriptValue.asNumber());
        }

        @Override
        public Number withPrimitive(PrimitiveWrapper primitiveWrapper) {
            // Any other primitive kind is rejected before the cast below, so a wrong wrapper
            // surfaces as IncorrectPrimitiveType rather than ClassCastException.
            if (!(primitiveWrapper instanceof PrimitiveWrapper.Number))
                throw new IncorrectPrimitiveType();
            return new Number(((PrimitiveWrapper.Number) primitiveWrapper).getValue());
        }

        @Override
        public Number cast(Type.Any any, VariableScope scope, IUpdatables updatables) {
            return TypeCasts.cast(this, any, scope, updatables);
        }
    };

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Number && isEqualTo((Number) obj);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(doubleValue());
    }
}
