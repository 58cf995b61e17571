/*
 * Converts a column gap mode between its lowercase string, used for primitive wrappers and
 * JavaScript values, its ordinal int, used in Android parcels, and the enum constant. CREATOR
 * turns parcels, wrappers and JavaScript values into constants, and the instance methods emit the
 * matching forms. Unrecognised text falls back to Minimum, which is the middle constant, not the
 * first.
 */
package cynelia.com.occasio.io.types.data.ui;

import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeDefaults;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

public enum ColumnGapMode implements Type.Enum<ColumnGapMode> {
    Fixed("fixed"), Minimum("minimum"), Fill("fill");

    public static cynelia.com.occasio.io.types.Creator.Enum<ColumnGapMode> CREATOR = new cynelia.com.occasio.io.types.Creator.Enum<ColumnGapMode>() {
        @Override
        public ColumnGapMode createFromParcel(Parcel in) {
            // Pairs with writeToParcel, where the int is an ordinal (Fixed 0, Minimum 1, Fill 2).
            // Reordering the constants changes what earlier parcels decode to, and an out-of-range
            // int throws ArrayIndexOutOfBoundsException.
            return values()[in.readInt()];
        }

        @Override
        public ColumnGapMode[] newArray(int size) {
            return new ColumnGapMode[size];
        }

        @Override
        public ColumnGapMode withPrimitive(PrimitiveWrapper primitiveWrapper) throws IncorrectPrimitiveType {
            // Non-string wrappers are rejected with IncorrectPrimitiveType instead of falling back
            // to a default.
            if (!(primitiveWrapper instanceof PrimitiveWrapper.String)) {
                throw new IncorrectPrimitiveType();
            }
            return fromString(((PrimitiveWrapper.String) primitiveWrapper).getValue());
        }

        @Override
        public ColumnGapMode with(JavaScriptValue value) {
            return fromString(value.asString());
        }
    };

    private final String value;

    private static ColumnGapMode fromString(String value) {
        // "minimum" has no case of its own and reaches Minimum through the default, as do unknown
        // strings such as "Fixed" or "". Matching is case-sensitive, and a null string throws
        // NullPointerException.
        switch (value){
            case "fixed": return Fixed;
            case "fill": return Fill;
            default: return Minimum;
        }
    }

    ColumnGapMode(String value) {
        this.value = value;
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(value);
    }

    @Override
    public boolean isEqualTo(ColumnGapMode other) {
        // Enum constants are singletons, so this is a null-tolerant identity check.
        return other != null && this == other;
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return JavaScriptValueFactory.create(value);
    }

    @Override
    public int describeContents() {
        return TypeDefaults.typeHash(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeInt(ordinal());
    }

    @Override
    public boolean isLessThan(ColumnGapMode other) { return compareTo(other) < 0; }
    @Override
    public boolean isGreaterThan(ColumnGapMode other) { return compareTo(other) > 0; }
    @Override
    public boolean isLessThanOrEqualTo(ColumnGapMode other) { return compareTo(other) <= 0; }
    @Override
    public boolean isGreaterThanOrEqualTo(ColumnGapMode other) { return compareTo(other) >= 0; }
}
