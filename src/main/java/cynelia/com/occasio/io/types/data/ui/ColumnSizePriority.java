/*
 * Converts a column size priority between its lowercase string, used for primitive wrappers and
 * JavaScript values, its ordinal int, used in Android parcels, and the enum constant. CREATOR
 * decodes the three inputs, and the instance methods encode the same forms back. Only "count"
 * selects Count; every other string selects Size.
 */
package cynelia.com.occasio.io.types.data.ui;

import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeDefaults;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

public enum ColumnSizePriority implements Type.Enum<ColumnSizePriority> {
    Size("size"), Count("count");

    public static cynelia.com.occasio.io.types.Creator.Enum<ColumnSizePriority> CREATOR = new cynelia.com.occasio.io.types.Creator.Enum<ColumnSizePriority>() {
        @Override
        public ColumnSizePriority createFromParcel(Parcel in) {
            // Inverse of writeToParcel: 0 gives Size and 1 gives Count. Any other int throws
            // ArrayIndexOutOfBoundsException, and reordering the constants changes how stored
            // parcels decode.
            return values()[in.readInt()];
        }

        @Override
        public ColumnSizePriority[] newArray(int size) {
            return new ColumnSizePriority[size];
        }

        @Override
        public ColumnSizePriority withPrimitive(PrimitiveWrapper primitiveWrapper) throws IncorrectPrimitiveType {
            // Wrappers that are not strings throw IncorrectPrimitiveType instead of defaulting.
            if (!(primitiveWrapper instanceof PrimitiveWrapper.String)) {
                throw new IncorrectPrimitiveType();
            }
            return fromString(((PrimitiveWrapper.String) primitiveWrapper).getValue());
        }

        @Override
        public ColumnSizePriority with(JavaScriptValue value) {
            return fromString(value.asString());
        }
    };

    private final String value;

    private static ColumnSizePriority fromString(String value) {
        // Case-sensitive. "size", "Count" and "" all reach Size through the default, and a null
        // string throws NullPointerException.
        switch (value){
            case "count": return Count;
            default: return Size;
        }
    }

    ColumnSizePriority(String value) {
        this.value = value;
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(value);
    }

    @Override
    public boolean isEqualTo(ColumnSizePriority other) {
        // Because constants are singletons, identity equality is enough here, and a null argument
        // gives false.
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
        // Only the ordinal is written; the flags argument is not used.
        dest.writeInt(ordinal());
    }

    @Override
    public boolean isLessThan(ColumnSizePriority other) { return compareTo(other) < 0; }
    @Override
    public boolean isGreaterThan(ColumnSizePriority other) { return compareTo(other) > 0; }
    @Override
    public boolean isLessThanOrEqualTo(ColumnSizePriority other) { return compareTo(other) <= 0; }
    @Override
    public boolean isGreaterThanOrEqualTo(ColumnSizePriority other) { return compareTo(other) >= 0; }
}
