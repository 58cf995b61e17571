/*
 * Converts a scroll-mode string ("never", "automatic" or "always") into one of three enum
 * constants and back for JavaScript values and primitive wrappers. CREATOR.with and
 * CREATOR.withPrimitive both call fromString, which falls back to Never for unrecognized text.
 * Parcels carry only the ordinal, so declaration order decides parcel decoding and the order that
 * the comparison methods report.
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

public enum ScrollMode implements Type.Enum<ScrollMode> {
    Never("never"),
    Automatic("automatic"),
    Always("always"),
    ;

    public static cynelia.com.occasio.io.types.Creator.Enum<ScrollMode> CREATOR = new cynelia.com.occasio.io.types.Creator.Enum<ScrollMode>() {
        @Override
        public ScrollMode createFromParcel(Parcel parcel) {
            // Indexes values() with the ordinal from writeToParcel. Ints outside 0..2 throw
            // ArrayIndexOutOfBoundsException.
            return ScrollMode.values()[parcel.readInt()];
        }

        @Override
        public ScrollMode[] newArray(int i) {
            return new ScrollMode[i];
        }

        @Override
        public ScrollMode with(JavaScriptValue javaScriptValue) {
            return fromString(javaScriptValue.asString());
        }

        @Override
        public ScrollMode withPrimitive(PrimitiveWrapper primitiveWrapper) {
            try {
                // Any wrapper that is not a string triggers IncorrectPrimitiveType, and the catch
                // forwards it through rethrow without changing its type.
                if (!(primitiveWrapper instanceof PrimitiveWrapper.String)) {
                    throw new IncorrectPrimitiveType();
                }
                return ScrollMode.fromString(((PrimitiveWrapper.String) primitiveWrapper).getValue());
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
    ScrollMode(String value) {
        this.value = value;
    }
    private static ScrollMode fromString(@NonNull String value) {
        // Matching is exact and case-sensitive, so "auto" or "Always" gives Never, the default.
        // Null throws NullPointerException.
        switch (value) {
            case "always":
                return Always;
            case "automatic":
                return Automatic;
            default:
                return Never;
        }
    }

    @NonNull
    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(value);
    }

    @Override
    public boolean isEqualTo(ScrollMode other) {
        // Constants are single instances, so identity decides equality, and null gives false.
        return other != null && this == other;
    }

    @Override
    public boolean isGreaterThan(@NonNull ScrollMode other) {
        // Declaration order is Never < Automatic < Always, so Automatic.isLessThan(Always) is true
        // and Never.isGreaterThan(Always) is false.
        return compareTo(other) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(@NonNull ScrollMode other) {
        return compareTo(other) >= 0;
    }

    @Override
    public boolean isLessThan(@NonNull ScrollMode other) {
        return compareTo(other) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(@NonNull ScrollMode other) {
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
        // Only the ordinal is written, and createFromParcel indexes values() with it.
        out.writeInt(ordinal());
    }
}
