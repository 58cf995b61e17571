/*
 * Converts a content type between a short lowercase string ("plain" or "email"), used in primitive
 * wrappers and JavaScript values, an ordinal int for Android parcels, and the enum constant.
 * CREATOR decodes parcels, string wrappers and JavaScript values, and the instance methods encode
 * the same forms. The strings differ from the constant names: plainText is written as "plain", and
 * only "email" parses to emailAddress.
 */
package cynelia.com.occasio.io.types.data.ui;

import android.os.Parcel;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeDefaults;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

public enum ContentType implements Type.Enum<ContentType> {
    plainText("plain"), emailAddress("email");

    public static cynelia.com.occasio.io.types.Creator.Enum<ContentType> CREATOR = new cynelia.com.occasio.io.types.Creator.Enum<ContentType>() {
        @Override
        public ContentType createFromParcel(Parcel in) {
            // Reads the ordinal from writeToParcel (plainText 0, emailAddress 1). Reordering the
            // constants breaks stored parcels, and other ints throw
            // ArrayIndexOutOfBoundsException.
            return values()[in.readInt()];
        }

        @Override
        public ContentType[] newArray(int size) {
            return new ContentType[size];
        }

        @Override
        public ContentType withPrimitive(PrimitiveWrapper primitiveWrapper) throws IncorrectPrimitiveType {
            // Only string wrappers are accepted; anything else throws IncorrectPrimitiveType.
            if (!(primitiveWrapper instanceof PrimitiveWrapper.String)) {
                throw new IncorrectPrimitiveType();
            }
            return fromString(((PrimitiveWrapper.String) primitiveWrapper).getValue());
        }

        @Override
        public ContentType with(JavaScriptValue value) {
            return fromString(value.asString());
        }
    };

    private final String value;

    private static ContentType fromString(String value) {
        // "plain" reaches plainText through the default, as do the constant names themselves. For
        // example, "emailAddress" parses to plainText. Matching is case-sensitive, and a null
        // string throws NullPointerException.
        switch (value){
            case "email": return emailAddress;
            default: return plainText;
        }
    }

    ContentType(String value) {
        this.value = value;
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(value);
    }

    @Override
    public boolean isEqualTo(ContentType other) {
        return other != null && this == other;
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        // Emits the short string, not the constant name, so the result parses back through with().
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
    public boolean isLessThan(ContentType other) { return compareTo(other) < 0; }
    @Override
    public boolean isGreaterThan(ContentType other) { return compareTo(other) > 0; }
    @Override
    public boolean isLessThanOrEqualTo(ContentType other) { return compareTo(other) <= 0; }
    @Override
    public boolean isGreaterThanOrEqualTo(ContentType other) { return compareTo(other) >= 0; }
}
