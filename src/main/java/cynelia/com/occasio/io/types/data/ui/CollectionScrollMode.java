/*
 * Converts three collection scrolling modes between JavaScript values, string primitive wrappers
 * and Android parcels. Text from either source is resolved by fromString, and the stored
 * snake_case string is what goes back out. Parcels store only the ordinal, the same order the
 * comparison methods use.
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

public enum CollectionScrollMode implements Type.Enum<CollectionScrollMode> {
    Continuous("continuous"),
    SinglePage("single_page"),
    MultiPage("multi_page");

    /**
     * Snake_case wire form, e.g. "single_page" for SinglePage; it must match the labels in
     * fromString.
     */
    private final String value;

    CollectionScrollMode(String value) {
        this.value = value;
    }

    /**
     * Only exact snake_case strings match, so "singlePage" or "SINGLE_PAGE" falls back to
     * Continuous; null throws NullPointerException from the string switch.
     */
    private static CollectionScrollMode fromString(String value) {
        switch (value) {
            case "continuous":
                return Continuous;
            case "single_page":
                return SinglePage;
            case "multi_page":
                return MultiPage;
            default:
                return Continuous;
        }
    }

    public static cynelia.com.occasio.io.types.Creator.Enum<CollectionScrollMode> CREATOR = new cynelia.com.occasio.io.types.Creator.Enum<CollectionScrollMode>() {
        @Override
        public CollectionScrollMode with(JavaScriptValue javaScriptValue) {
            return fromString(javaScriptValue.asString());
        }

        @Override
        public CollectionScrollMode withPrimitive(PrimitiveWrapper primitive) {
            if (primitive instanceof PrimitiveWrapper.String) {
                return fromString(((PrimitiveWrapper.String) primitive).getValue());
            }

            // Non-string wrappers are refused with IncorrectPrimitiveType rather than defaulted
            // like unknown strings.
            throw new IncorrectPrimitiveType();
        }

        @Override
        public CollectionScrollMode[] newArray(int size) {
            return new CollectionScrollMode[size];
        }

        @Override
        public CollectionScrollMode createFromParcel(Parcel source) {
            // Inverse of writeToParcel: 1 reads back as SinglePage, and an int outside 0 to 2
            // throws ArrayIndexOutOfBoundsException.
            return CollectionScrollMode.values()[source.readInt()];
        }
    };

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return JavaScriptValueFactory.create(this.value);
    }

    @Override
    public boolean isEqualTo(CollectionScrollMode other) {
        // Enum constants are singletons, so reference identity is enough; a null argument gives
        // false.
        return other != null && this == other;
    }

    @Override
    public boolean isGreaterThan(CollectionScrollMode collectionScrollMode) {
        // Uses declaration order Continuous < SinglePage < MultiPage, so
        // MultiPage.isGreaterThan(SinglePage) is true; null throws NullPointerException.
        return this.compareTo(collectionScrollMode) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(CollectionScrollMode collectionScrollMode) {
        return this.compareTo(collectionScrollMode) >= 0;
    }

    @Override
    public boolean isLessThan(CollectionScrollMode collectionScrollMode) {
        return this.compareTo(collectionScrollMode) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(CollectionScrollMode collectionScrollMode) {
        return this.compareTo(collectionScrollMode) <= 0;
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
        // The ordinal is the whole parcel payload, so adding a constant anywhere but the end
        // shifts what later reads decode to.
        dest.writeInt(this.ordinal());
    }
}
