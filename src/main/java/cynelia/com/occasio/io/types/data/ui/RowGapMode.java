/*
 * Converts a row-gap mode string, "fixed" or "ratio", into one of two enum constants and back into
 * that string for JavaScript values and primitive wrappers. CREATOR.with and CREATOR.withPrimitive
 * both go through fromString. Parcels store only the ordinal, so declaration order fixes both
 * parcel decoding and the ordering used by the comparison methods.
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

public enum RowGapMode implements Type.Enum<RowGapMode> {
    Fixed           ("fixed"),
    Ratio          ("ratio"),;

    public static cynelia.com.occasio.io.types.Creator.Enum<RowGapMode> CREATOR = new cynelia.com.occasio.io.types.Creator.Enum<RowGapMode>() {
        @Override
        public RowGapMode createFromParcel(Parcel parcel) {
            // Indexes values() with the ordinal that writeToParcel wrote. Any int other than 0 or
            // 1 throws ArrayIndexOutOfBoundsException.
            return RowGapMode.values()[parcel.readInt()];
        }

        @Override
        public RowGapMode[] newArray(int i) {
            return new RowGapMode[i];
        }

        @Override
        public RowGapMode with(JavaScriptValue javaScriptValue) {
            return fromString(javaScriptValue.asString());
        }

        @Override
        public RowGapMode withPrimitive(PrimitiveWrapper primitiveWrapper) {
            try {
                // A wrapper that is not a string raises IncorrectPrimitiveType. The catch forwards
                // it through rethrow with its type intact.
                if (!(primitiveWrapper instanceof PrimitiveWrapper.String)) {
                    throw new IncorrectPrimitiveType();
                }
                return RowGapMode.fromString(((PrimitiveWrapper.String) primitiveWrapper).getValue());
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
    RowGapMode(String value) {
        this.value = value;
    }
    private static RowGapMode fromString(@NonNull String value) {
        // Only the exact string "fixed" gives Fixed; anything else, such as "ratio" or "Fixed",
        // gives Ratio. A null value makes the switch throw NullPointerException.
        switch (value) {
            case "fixed":
                return Fixed;
            default:
                return Ratio;
        }
    }

    @NonNull
    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(value);
    }

    @Override
    public boolean isEqualTo(RowGapMode other) {
        // Each constant is a single instance, so identity decides equality, and null gives false.
        return other != null && this == other;
    }

    @Override
    public boolean isGreaterThan(@NonNull RowGapMode other) {
        // Declaration order gives Fixed < Ratio, so Ratio.isGreaterThan(Fixed) is true.
        return compareTo(other) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(@NonNull RowGapMode other) {
        return compareTo(other) >= 0;
    }

    @Override
    public boolean isLessThan(@NonNull RowGapMode other) {
        return compareTo(other) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(@NonNull RowGapMode other) {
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
        // Writes only the ordinal, which createFromParcel reads back as an index into values().
        out.writeInt(ordinal());
    }
}
