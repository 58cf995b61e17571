/*
 * Converts a dimension anchor between its lowercase string, used for primitive wrappers and
 * JavaScript values, its ordinal int, used in Android parcels, and the enum constant. CREATOR
 * decodes parcels, string wrappers and JavaScript values, and the instance methods produce the
 * matching forms, so each constant round-trips. Unrecognised text becomes Center, which is the
 * second constant, not the first.
 */
package cynelia.com.occasio.io.types.data.ui;

import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeDefaults;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

public enum DimensionAnchor implements Type.Enum<DimensionAnchor> {
    Leading("leading"), Center("center"), Trailing("trailing"), None("none");

    public static cynelia.com.occasio.io.types.Creator.Enum<DimensionAnchor> CREATOR = new cynelia.com.occasio.io.types.Creator.Enum<DimensionAnchor>() {
        @Override
        public DimensionAnchor createFromParcel(Parcel in) {
            // Pairs with writeToParcel (Leading 0, Center 1, Trailing 2, None 3). Reordering the
            // constants changes how old parcels decode, and an int outside 0..3 throws
            // ArrayIndexOutOfBoundsException.
            return values()[in.readInt()];
        }

        @Override
        public DimensionAnchor[] newArray(int size) {
            return new DimensionAnchor[size];
        }

        @Override
        public DimensionAnchor withPrimitive(PrimitiveWrapper primitiveWrapper) throws IncorrectPrimitiveType {
            // A non-string wrapper throws IncorrectPrimitiveType rather than defaulting to Center.
            if (!(primitiveWrapper instanceof PrimitiveWrapper.String)) {
                throw new IncorrectPrimitiveType();
            }
            return fromString(((PrimitiveWrapper.String) primitiveWrapper).getValue());
        }

        @Override
        public DimensionAnchor with(JavaScriptValue value) {
            return fromString(value.asString());
        }
    };

    private final String value;

    private static DimensionAnchor fromString(String value) {
        // "center" has no case and reaches Center through the default, as does unknown text such
        // as "middle" or "Leading". A null string throws NullPointerException.
        switch (value){
            case "leading": return Leading;
            case "trailing": return Trailing;
            case "none": return None;
            default: return Center;
        }
    }

    DimensionAnchor(String value) {
        this.value = value;
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(value);
    }

    @Override
    public boolean isEqualTo(DimensionAnchor other) {
        return other != null && this == other;
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return JavaScriptValueFactory.create(value);
    }

    @Override
    public int describeContents() {
        // Returns whatever TypeDefaults.typeHash gives for this constant, not a fixed flag value.
        return TypeDefaults.typeHash(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeInt(ordinal());
    }

    @Override
    public boolean isLessThan(DimensionAnchor other) { return compareTo(other) < 0; }
    @Override
    public boolean isGreaterThan(DimensionAnchor other) { return compareTo(other) > 0; }
    @Override
    public boolean isLessThanOrEqualTo(DimensionAnchor other) { return compareTo(other) <= 0; }
    @Override
    public boolean isGreaterThanOrEqualTo(DimensionAnchor other) { return compareTo(other) >= 0; }
}
