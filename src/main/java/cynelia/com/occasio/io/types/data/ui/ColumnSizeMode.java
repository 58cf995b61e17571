/*
 * Converts a column size mode between its lowercase string, used in primitive wrappers and
 * JavaScript values, its ordinal int, used in Android parcels, and the enum constant. CREATOR
 * reads parcels, string wrappers or JavaScript values, and the instance methods produce the
 * matching outputs. Unknown text becomes Fixed.
 */
package cynelia.com.occasio.io.types.data.ui;

import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeDefaults;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

public enum ColumnSizeMode implements Type.Enum<ColumnSizeMode> {
    Fixed("fixed"), Minimum("minimum"), Fill("fill");

    public static cynelia.com.occasio.io.types.Creator.Enum<ColumnSizeMode> CREATOR = new cynelia.com.occasio.io.types.Creator.Enum<ColumnSizeMode>() {
        @Override
        public ColumnSizeMode createFromParcel(Parcel in) {
            // Decodes the ordinal stored by writeToParcel (Fixed 0, Minimum 1, Fill 2). Changing
            // the constant order breaks parcels already written, and other ints throw
            // ArrayIndexOutOfBoundsException.
            return values()[in.readInt()];
        }

        @Override
        public ColumnSizeMode[] newArray(int size) {
            return new ColumnSizeMode[size];
        }

        @Override
        public ColumnSizeMode withPrimitive(PrimitiveWrapper primitiveWrapper) throws IncorrectPrimitiveType {
            // Anything but a string wrapper throws IncorrectPrimitiveType.
            if (!(primitiveWrapper instanceof PrimitiveWrapper.String)) {
                throw new IncorrectPrimitiveType();
            }
            return fromString(((PrimitiveWrapper.String) primitiveWrapper).getValue());
        }

        @Override
        public ColumnSizeMode with(JavaScriptValue value) {
            return fromString(value.asString());
        }
    };

    private final String value;

    private static ColumnSizeMode fromString(String value) {
        // "fixed" is handled by the default, together with every unmatched string, for example
        // "Fill" or "". Matching is case-sensitive, and a null string throws NullPointerException.
        switch (value){
            case "minimum": return Minimum;
            case "fill": return Fill;
            default: return Fixed;
        }
    }

    ColumnSizeMode(String value) {
        this.value = value;
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        // The value holds the exact text that fromString recognises, so wrapping and then parsing
        // returns the same constant.
        return new PrimitiveWrapper.String(value);
    }

    @Override
    public boolean isEqualTo(ColumnSizeMode other) {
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
    public boolean isLessThan(ColumnSizeMode other) { return compareTo(other) < 0; }
    @Override
    public boolean isGreaterThan(ColumnSizeMode other) { return compareTo(other) > 0; }
    @Override
    public boolean isLessThanOrEqualTo(ColumnSizeMode other) { return compareTo(other) <= 0; }
    @Override
    public boolean isGreaterThanOrEqualTo(ColumnSizeMode other) { return compareTo(other) >= 0; }
}
