/*
 * Lists four barcode formats, each pairing its JavaScript string with a CodeImageLoader.CodeFormat
 * and a minimum and maximum length. Values arrive as JavaScript strings or string wrappers and
 * pass through fromString. They leave as the stored string and cross parcels as the ordinal. The
 * length bounds and CodeFormat are only stored here, for callers to read through the getters.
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
import cynelia.com.occasio.loaders.CodeImageLoader;

public enum BarcodeFormat implements Type.Enum<BarcodeFormat> {
    /**
     * QR and Aztec have both bounds equal to 1, while Code128 and Code39 allow from 2 up to the
     * int ceiling Integer.MAX_VALUE.
     */
    QR("qr", CodeImageLoader.CodeFormat.QR, 1, 1),
    Aztec("aztec", CodeImageLoader.CodeFormat.Aztec, 1, 1),
    Code128("code128", CodeImageLoader.CodeFormat.Code128, 2, Integer.MAX_VALUE),
    Code39("code39", CodeImageLoader.CodeFormat.Code39, 2, Integer.MAX_VALUE);

    private final String value;

    private final CodeImageLoader.CodeFormat zxingFormat;
    private final int minLength;
    private final int maxLength;

    BarcodeFormat(String value, CodeImageLoader.CodeFormat zxingFormat, int minLength, int maxLength) {
        this.value = value;
        this.zxingFormat = zxingFormat;
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    /**
     * Public, so code outside the enum can also convert text. Matching is case-sensitive: "Code39"
     * is not matched and yields the default QR, and null throws NullPointerException in the
     * switch.
     */
    public static BarcodeFormat fromString(String value) {
        switch (value) {
            case "qr":
                return QR;
            case "aztec":
                return Aztec;
            case "code128":
                return Code128;
            case "code39":
                return Code39;
            default:
                return QR;
        }
    }

    public static cynelia.com.occasio.io.types.Creator.Enum<BarcodeFormat> CREATOR = new cynelia.com.occasio.io.types.Creator.Enum<BarcodeFormat>() {
        @Override
        public BarcodeFormat with(JavaScriptValue javaScriptValue) {
            return fromString(javaScriptValue.asString());
        }

        @Override
        public BarcodeFormat withPrimitive(PrimitiveWrapper primitive) {
            if (primitive instanceof PrimitiveWrapper.String) {
                return fromString(((PrimitiveWrapper.String) primitive).getValue());
            }

            // Only string wrappers can be converted; other types raise IncorrectPrimitiveType.
            throw new IncorrectPrimitiveType();
        }

        @Override
        public BarcodeFormat[] newArray(int size) {
            return new BarcodeFormat[size];
        }

        @Override
        public BarcodeFormat createFromParcel(Parcel source) {
            // Reads the ordinal from writeToParcel: 3 gives Code39, and anything outside 0 to 3
            // throws ArrayIndexOutOfBoundsException.
            return BarcodeFormat.values()[source.readInt()];
        }
    };

    public int getMinLength() {
        return minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return JavaScriptValueFactory.create(this.value);
    }

    @Override
    public boolean isEqualTo(BarcodeFormat other) {
        return other != null && this == other;
    }

    @Override
    public boolean isGreaterThan(BarcodeFormat barcodeFormat) {
        // Compares by declaration order QR < Aztec < Code128 < Code39, so
        // Code128.isGreaterThan(Aztec) is true; null throws NullPointerException.
        return this.compareTo(barcodeFormat) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(BarcodeFormat barcodeFormat) {
        return this.compareTo(barcodeFormat) >= 0;
    }

    @Override
    public boolean isLessThan(BarcodeFormat barcodeFormat) {
        return this.compareTo(barcodeFormat) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(BarcodeFormat barcodeFormat) {
        return this.compareTo(barcodeFormat) <= 0;
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(this.value);
    }

    @Override
    public int describeContents() {
        return TypeDefaults.typeHash(this);
    }

    public CodeImageLoader.CodeFormat getZxingFormat() {
        return zxingFormat;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the ordinal is written, so the length bounds and CodeFormat come back from the
        // constant itself, and reordering the constants changes decoding.
        dest.writeInt(this.ordinal());
    }
}
