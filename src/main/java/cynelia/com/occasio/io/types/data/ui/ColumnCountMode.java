/*
 * Converts the two column count modes between JavaScript values, string primitive wrappers and
 * Android parcels. fromString resolves text from either source, and each constant's stored string
 * goes back out. Parcels carry only the ordinal, which also drives the ordering methods.
 */
package cynelia.com.occasio.io.types.data.ui;

import android.os.Parcel;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeDefaults;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

public enum ColumnCountMode implements Type.Enum<ColumnCountMode> {
    Fixed("fixed"),
    Fill("fill");

    private final String value;

    ColumnCountMode(String value) {
        this.value = value;
    }

    /**
     * Fill is the fallback, so unknown or mis-cased text such as "Fixed" yields Fill, not Fixed;
     * null throws NullPointerException in the string switch.
     */
    private static ColumnCountMode fromString(String value) {
        switch (value) {
            case "fixed":
                return Fixed;
            case "fill":
                return Fill;
            default:
                return Fill;
        }
    }

    public static cynelia.com.occasio.io.types.Creator.Enum<ColumnCountMode> CREATOR = new cynelia.com.occasio.io.types.Creator.Enum<ColumnCountMode>() {
        @Override
        public ColumnCountMode with(JavaScriptValue javaScriptValue) {
            return fromString(javaScriptValue.asString());
        }

        @Override
        public ColumnCountMode withPrimitive(PrimitiveWrapper primitive) {
            if (primitive instanceof PrimitiveWrapper.String) {
                return fromString(((PrimitiveWrapper.String) primitive).getValue());
            }

            // Any wrapper other than a string is rejected with IncorrectPrimitiveType.
            throw new IncorrectPrimitiveType();
        }

        @Override
        public ColumnCountMode[] newArray(int size) {
            return new ColumnCountMode[size];
        }

        @Override
        public ColumnCountMode createFromParcel(Parcel source) {
            // Reads the ordinal from writeToParcel: 0 gives Fixed, 1 gives Fill, and anything else
            // throws ArrayIndexOutOfBoundsException.
            return ColumnCountMode.values()[source.readInt()];
        }
    };

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return JavaScriptValueFactory.create(this.value);
    }

    @Override
    public boolean isEqualTo(ColumnCountMode other) {
        // Identity comparison is enough for enum constants; null gives false.
        return other != null && this == other;
    }

    @Override
    public boolean isGreaterThan(ColumnCountMode columnCountMode) {
        // Fixed is declared first, so Fill.isGreaterThan(Fixed) and Fixed.isLessThan(Fill) are
        // both true; null throws NullPointerException.
        return this.compareTo(columnCountMode) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(ColumnCountMode columnCountMode) {
        return this.compareTo(columnCountMode) >= 0;
    }

    @Override
    public boolean isLessThan(ColumnCountMode columnCountMode) {
        return this.compareTo(columnCountMode) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(ColumnCountMode columnCountMode) {
        return this.compareTo(columnCountMode) <= 0;
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(this.value);
    }

    @Override
    public int describeContents() {
        return TypeDefaults.typeHash(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing the ordinal ties stored parcels to constant order; reordering Fixed and Fill
        // would swap them on read.
        dest.writeInt(this.ordinal());
    }
}
