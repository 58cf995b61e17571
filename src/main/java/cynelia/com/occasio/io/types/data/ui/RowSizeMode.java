/*
 * Converts a row-size mode string ("fixed", "ratio" or "page") into one of three enum constants
 * and back into that string for JavaScript values and primitive wrappers. Input from CREATOR.with
 * and CREATOR.withPrimitive passes through fromString, which falls back to Ratio. Parcels carry
 * only the ordinal, so the constants' declaration order decides both parcel decoding and the
 * results of the compareTo-based comparisons.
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

public enum RowSizeMode implements Type.Enum<RowSizeMode> {
    Fixed           ("fixed"),
    Ratio          ("ratio"),
    Page          ("page");

    public static cynelia.com.occasio.io.types.Creator.Enum<RowSizeMode> CREATOR = new cynelia.com.occasio.io.types.Creator.Enum<RowSizeMode>() {
        @Override
        public RowSizeMode createFromParcel(Parcel parcel) {
            // The ordinal comes from writeToParcel, and the valid values are 0..2. Anything else
            // throws ArrayIndexOutOfBoundsException.
            return RowSizeMode.values()[parcel.readInt()];
        }

        @Override
        public RowSizeMode[] newArray(int i) {
            return new RowSizeMode[i];
        }

        @Override
        public RowSizeMode with(JavaScriptValue javaScriptValue) {
            return fromString(javaScriptValue.asString());
        }

        @Override
        public RowSizeMode withPrimitive(PrimitiveWrapper primitiveWrapper) {
            try {
                // Only string wrappers pass. Otherwise IncorrectPrimitiveType is thrown, and the
                // catch hands it on unchanged through rethrow.
                if (!(primitiveWrapper instanceof PrimitiveWrapper.String)) {
                    throw new IncorrectPrimitiveType();
                }
                return RowSizeMode.fromString(((PrimitiveWrapper.String) primitiveWrapper).getValue());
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
    RowSizeMode(String value) {
        this.value = value;
    }
    private static RowSizeMode fromString(@NonNull String value) {
        // Matching is case-sensitive. "page" gives Page, "fixed" gives Fixed, and any other
        // string, including "Page", gives Ratio. Null throws NullPointerException.
        switch (value) {
            case "page":
                return Page;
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
    public boolean isEqualTo(RowSizeMode other) {
        // Identity comparison is enough for enum constants, and null gives false.
        return other != null && this == other;
    }

    @Override
    public boolean isGreaterThan(@NonNull RowSizeMode other) {
        // Declaration order is Fixed < Ratio < Page, so Page.isGreaterThan(Ratio) is true.
        return compareTo(other) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(@NonNull RowSizeMode other) {
        return compareTo(other) >= 0;
    }

    @Override
    public boolean isLessThan(@NonNull RowSizeMode other) {
        return compareTo(other) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(@NonNull RowSizeMode other) {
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
        // Stores only the ordinal, so this enum's parcel form depends on the constant order.
        out.writeInt(ordinal());
    }
}
