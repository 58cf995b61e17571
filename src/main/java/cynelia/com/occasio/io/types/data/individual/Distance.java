/*
 * Wraps a Double as a distance value. Divide, remainder and multiply each return a new Distance
 * instead of changing this one. The CREATOR rebuilds instances from a Parcel, a JavaScript number
 * or a numeric primitive wrapper, and writeToParcel stores the single double that createFromParcel
 * reads.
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

public class Distance extends BaseNumber<Distance, Double> {

    public Distance(Double number) {
        super(number);
    }

    @Override
    public Distance divide(Number value) {
        // Plain double division, so dividing by zero gives infinity, or NaN when the distance is
        // also zero, instead of throwing.
        return new Distance(doubleValue() / value.doubleValue());
    }

    @Override
    public Distance remainder(Number value) {
        // The remainder is computed by DensityUtils.remainder on the two double values, not by the
        // % operator here.
        return new Distance(DensityUtils.remainder(doubleValue(), value.doubleValue()));
    }

    @Override
    public Distance multiply(Number value) {
        return new Distance(doubleValue() * value.doubleValue());
    }

    public static cynelia.com.occasio.io.types.Creator.Data<Distance> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<Distance>() {

        @Override
        public Distance createFromParcel(Parcel parcel) {
            return new Distance(parcel.readDouble());
        }

        @Override
        public Distance[] newArray(int i) {
            return new Distance[i];
        }

        @Override
        public Distance with(JavaScriptValue value) {
            return new Distance(value.asNumber().doubleValue());
        }

        @Override
        public Distance withPrimitive(PrimitiveWrapper primitive) throws IncorrectPrimitiveType {
            // Only numeric wrappers are accepted; the number is widened to double whatever its
            // boxed type.
            if (!(primitive instanceof PrimitiveWrapper.Number)) {
                throw new IncorrectPrimitiveType();
            }

            return new Distance(((PrimitiveWrapper.Number) primitive).getValue().doubleValue());
        }

        @Override
        public Distance cast(Type.Any instance, VariableScope scope, IUpdatables updatables) {
            return TypeCasts.cast(this, instance, scope, updatables);
        }
    };

    @Override
    public boolean equals(Object o) {
        // Anything that is not a Distance is unequal; otherwise the comparison is left to
        // BaseNumber's isEqualTo.
        return (o instanceof Distance) && isEqualTo((Distance) o);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeDouble(doubleValue());
    }

}
