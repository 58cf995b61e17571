/*
 * Wraps a boolean as a comparable value that can be built from a Parcel byte, a JavaScript value
 * or a boolean primitive wrapper. Ordering follows Boolean.compare, so false is less than true.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeDefaults;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

public class Bool implements Type.Comparable<Bool, PrimitiveWrapper.Boolean> {

    public static cynelia.com.occasio.io.types.Creator.Data<Bool> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<Bool>() {
        @Override
        public Bool createFromParcel(Parcel in) {
            // Any non-zero byte reads as true; writeToParcel writes 1 or 0.
            return new Bool(in.readByte() != 0);
        }

        @Override
        public Bool[] newArray(int size) {
            return new Bool[size];
        }

        @Override
        public Bool with(final JavaScriptValue value) {
            // A JavaScript value that yields no Boolean becomes false.
            final Boolean result = value.asBoolean();
            if (result != null) {
                return new Bool(result);
            } else {
                return new Bool(false);
            }
        }

        @Override
        public Bool withPrimitive(PrimitiveWrapper value) {
            try {
                // A wrapper of any other kind throws IncorrectPrimitiveType, which leaves through
                // rethrow without a throws clause.
                if (!(value instanceof PrimitiveWrapper.Boolean)) {
                    throw new IncorrectPrimitiveType();
                }
                return new Bool(((PrimitiveWrapper.Boolean) value).getValue());
            } catch (Throwable undeclared) {
                throw rethrow(undeclared);
            }
        }

        // Rethrows checked exceptions without declaring them
        @SuppressWarnings("unchecked")
        private <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
            // The cast to E is erased, so the original throwable propagates as it is.
            throw (E) thrown;
        }
    };

    private final boolean value;

    public Bool(final boolean value) {
        super();
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return TypeDefaults.typeHash(this);
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return JavaScriptValueFactory.create(value);
    }

    @Override
    public final PrimitiveWrapper.Boolean getPrimitiveWrapper() {
        return new PrimitiveWrapper.Boolean(this.value);
    }

    @Override
    public boolean isEqualTo(final Bool value) {
        return value != null && this.value == value.value;
    }

    @Override
    public boolean equals(final Object value) {
        // instanceof is false for null, so equals(null) is false.
        return value instanceof Bool && isEqualTo((Bool) value);
    }

    @Override
    public int hashCode() {
        // Boolean's hash gives 1231 for true and 1237 for false, which agrees with equals.
        return Boolean.valueOf(this.value).hashCode();
    }


    @Override
    public boolean isGreaterThan(final Bool value) {
        // Boolean.compare gives 1, 0 or -1; for example, true against false gives 1, so true
        // isGreaterThan false. The argument must be non-null.
        return Boolean.compare(this.value, value.value) == 1;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(final Bool value) {
        return Boolean.compare(this.value, value.value) != -1;
    }

    @Override
    public final boolean isLessThan(final Bool value) {
        // Example: for false.isLessThan(true), compare gives -1, so isGreaterThanOrEqualTo is
        // false and the result is true.
        return !isGreaterThanOrEqualTo(value);
    }

    @Override
    public final boolean isLessThanOrEqualTo(final Bool value) {
        return !isGreaterThan(value);
    }

    @Override
    public String toString() {
        return Boolean.toString(value);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (getValue() ? 1 : 0));
    }
}
