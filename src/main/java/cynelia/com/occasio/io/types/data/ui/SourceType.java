/*
 * Converts a source-type string, "url" or "website", into one of two enum constants and back into
 * that string for JavaScript values and primitive wrappers. CREATOR.with and CREATOR.withPrimitive
 * both go through fromString, which falls back to Url. Parcels hold only the ordinal, so
 * declaration order controls both parcel decoding and the comparison methods.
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

public enum SourceType implements Type.Enum<SourceType> {
    Url ("url"),
    Website ("website");

    public static cynelia.com.occasio.io.types.Creator.Enum<SourceType> CREATOR = new cynelia.com.occasio.io.types.Creator.Enum<SourceType>() {
        @Override
        public SourceType createFromParcel(Parcel parcel) {
            // Indexes values() with the ordinal from writeToParcel. Any int other than 0 or 1
            // throws ArrayIndexOutOfBoundsException.
            return SourceType.values()[parcel.readInt()];
        }

        @Override
        public SourceType[] newArray(int i) {
            return new SourceType[i];
        }

        @Override
        public SourceType with(JavaScriptValue javaScriptValue) {
            return fromString(javaScriptValue.asString());
        }

        @Override
        public SourceType withPrimitive(PrimitiveWrapper primitiveWrapper) {
            try {
                // A wrapper that is not a string raises IncorrectPrimitiveType, which the catch
                // forwards with its original type.
                if (!(primitiveWrapper instanceof PrimitiveWrapper.String)) {
                    throw new IncorrectPrimitiveType();
                }
                return SourceType.fromString(((PrimitiveWrapper.String) primitiveWrapper).getValue());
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
    private SourceType(String value) {
        this.value = value;
    }
    private static SourceType fromString(@NonNull String value) {
        // Only the exact string "website" gives Website. "Website", "url" and any other text give
        // Url, and null throws NullPointerException.
        switch (value) {
            case "website":
                return Website;
            default:
                return Url;
        }
    }

    @NonNull
    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(value);
    }

    @Override
    public boolean isEqualTo(SourceType other) {
        // Each constant is a single instance, so identity decides equality, and null gives false.
        return other != null && this == other;
    }

    @Override
    public boolean isGreaterThan(@NonNull SourceType other) {
        // Declaration order gives Url < Website, so Website.isGreaterThan(Url) is true.
        return compareTo(other) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(@NonNull SourceType other) {
        return compareTo(other) >= 0;
    }

    @Override
    public boolean isLessThan(@NonNull SourceType other) {
        return compareTo(other) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(@NonNull SourceType other) {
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
        // Stores only the ordinal, which createFromParcel turns back into a constant by indexing
        // values().
        out.writeInt(ordinal());
    }
}
