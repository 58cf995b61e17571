/*
 * Converts a size-mode string into one of three enum constants, accepting both the lowercase and
 * the capitalized spelling of each name, and converts it back to the lowercase string for
 * JavaScript values and primitive wrappers. CREATOR.with and CREATOR.withPrimitive both pass
 * through fromString. Parcels store only the ordinal, so declaration order fixes parcel decoding
 * and the compareTo-based ordering.
 */
package cynelia.com.occasio.io.types.data.ui;

import android.os.Parcel;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeDefaults;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

public enum SizeMode implements Type.Enum<SizeMode> {
    Ratio           ("ratio"),
    Fixed          ("fixed"),
    Derived          ("derived");

    public static cynelia.com.occasio.io.types.Creator.Enum<SizeMode> CREATOR = new cynelia.com.occasio.io.types.Creator.Enum<SizeMode>() {
        @Override
        public SizeMode createFromParcel(Parcel parcel) {
            // The ordinal comes from writeToParcel, and valid values are 0..2. Other ints throw
            // ArrayIndexOutOfBoundsException.
            return SizeMode.values()[parcel.readInt()];
        }

        @Override
        public SizeMode[] newArray(int i) {
            return new SizeMode[i];
        }

        @Override
        public SizeMode with(JavaScriptValue javaScriptValue) {
            return fromString(javaScriptValue.asString());
        }

        @Override
        public SizeMode withPrimitive(PrimitiveWrapper primitiveWrapper) {
            try {
                // Non-string wrappers raise IncorrectPrimitiveType, which the catch rethrows
                // unchanged.
                if (!(primitiveWrapper instanceof PrimitiveWrapper.String)) {
                    throw new IncorrectPrimitiveType();
                }
                return SizeMode.fromString(((PrimitiveWrapper.String) primitiveWrapper).getValue());
            } catch (Throwable undeclared) {
                throw rethrow(undeclared);
            }
        }

        // Rethrows a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    };

    private final String value;
    SizeMode(String value) {
        this.value = value;
    }
    private static SizeMode fromString(@NonNull String value) {
        // Both lowercase and leading-capital spellings match, but any other casing such as
        // "RATIO", or any unknown string, falls back to Derived. getPrimitiveWrapper emits the
        // lowercase form, so converting a constant to a string and back gives the same constant.
        switch (value) {
            case "derived":
                return Derived;
            case "fixed":
                return Fixed;
            case "ratio":
                return Ratio;
            case "Derived":
                return Derived;
            case "Fixed":
                return Fixed;
            case "Ratio":
                return Ratio;
            default:
                return Derived;
        }
    }

    @NonNull
    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(value);
    }

    @Override
    public boolean isEqualTo(SizeMode other) {
        // Identity comparison is enough, and null gives false.
        return other != null && this == other;
    }

    @Override
    public boolean isGreaterThan(@NonNull SizeMode other) {
        // Declaration order is Ratio < Fixed < Derived, so Derived.isGreaterThan(Ratio) is true.
        return compareTo(other) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(@NonNull SizeMode other) {
        return compareTo(other) >= 0;
    }

    @Override
    public boolean isLessThan(@NonNull SizeMode other) {
        return compareTo(other) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(@NonNull SizeMode other) {
        return compareTo(other) <= 0;
    }

    @NonNull
    @Override
    public JavaScriptValue createJavaScriptValue() {
        return JavaScriptValueFactory.create(value);
    }

    @Override
    public int describeContents() {
        return TypeDefaults.typeHash(this);
    }
    @Override
    public void writeToParcel(Parcel out, int i) {
        // Writes only the ordinal, which createFromParcel reads back as an index.
        out.writeInt(ordinal());
    }
}
