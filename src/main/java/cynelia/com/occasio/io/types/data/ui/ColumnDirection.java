/*
 * Converts a column direction between three forms: a lowercase string used for primitive wrappers
 * and JavaScript values, an ordinal int used in Android parcels, and the enum constant. CREATOR
 * builds constants from parcels, string wrappers or JavaScript values. The instance methods write
 * the same forms back out, so a constant written one way reads back unchanged. Parsing is lenient:
 * any text other than "horizontal" yields Vertical.
 */
package cynelia.com.occasio.io.types.data.ui;

import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeDefaults;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

public enum ColumnDirection implements Type.Enum<ColumnDirection> {
    Vertical("vertical"), Horizontal("horizontal");

    public static cynelia.com.occasio.io.types.Creator.Enum<ColumnDirection> CREATOR = new cynelia.com.occasio.io.types.Creator.Enum<ColumnDirection>() {
        @Override
        public ColumnDirection createFromParcel(Parcel in) {
            // Reads the ordinal written by writeToParcel, so the constant order must stay fixed
            // for parcels to round-trip. An int outside 0..1 throws
            // ArrayIndexOutOfBoundsException.
            return values()[in.readInt()];
        }

        @Override
        public ColumnDirection[] newArray(int size) {
            return new ColumnDirection[size];
        }

        @Override
        public ColumnDirection withPrimitive(PrimitiveWrapper primitiveWrapper) throws IncorrectPrimitiveType {
            // Only string wrappers are accepted; any other wrapper kind is rejected with
            // IncorrectPrimitiveType before parsing.
            if (!(primitiveWrapper instanceof PrimitiveWrapper.String)) {
                throw new IncorrectPrimitiveType();
            }
            return fromString(((PrimitiveWrapper.String) primitiveWrapper).getValue());
        }

        @Override
        public ColumnDirection with(JavaScriptValue value) {
            return fromString(value.asString());
        }
    };

    private final String value;

    private static ColumnDirection fromString(String value) {
        // Matching is exact and case-sensitive, so "vertical", "Horizontal" and "" all reach
        // Vertical through the default. A null string makes the switch throw NullPointerException.
        switch (value){
            case "horizontal": return Horizontal;
            default: return Vertical;
        }
    }

    ColumnDirection(String value) {
        this.value = value;
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(value);
    }

    @Override
    public boolean isEqualTo(ColumnDirection other) {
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
    public boolean isLessThan(ColumnDirection other) { return compareTo(other) < 0; }
    @Override
    public boolean isGreaterThan(ColumnDirection other) { return compareTo(other) > 0; }
    @Override
    public boolean isLessThanOrEqualTo(ColumnDirection other) { return compareTo(other) <= 0; }
    @Override
    public boolean isGreaterThanOrEqualTo(ColumnDirection other) { return compareTo(other) >= 0; }
}
