/*
 * Converts three accessory settings between JavaScript values, string primitive wrappers and
 * Android parcels. Strings from either source go through fromString, while outgoing values reuse
 * each constant's stored string. Parcels carry only the ordinal, and the ordering methods also
 * follow declaration order, so reordering the constants changes both.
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

public enum AccessoryMode implements Type.Enum<AccessoryMode> {
    None("none"),
    Disclosure("disclosure"),
    Checkmark("checkmark");

    /**
     * Must match a case label in fromString so that a value sent out maps back to the same
     * constant.
     */
    private final String value;

    AccessoryMode(String value) {
        this.value = value;
    }

    /**
     * Matching is case-sensitive, so unknown text such as "Checkmark" yields None instead of
     * failing; a null argument makes the string switch throw NullPointerException.
     */
    private static AccessoryMode fromString(String value) {
        switch (value) {
            case "none":
                return None;
            case "disclosure":
                return Disclosure;
            case "checkmark":
                return Checkmark;
            default:
                return None;
        }
    }

    public static cynelia.com.occasio.io.types.Creator.Enum<AccessoryMode> CREATOR = new cynelia.com.occasio.io.types.Creator.Enum<AccessoryMode>() {
        @Override
        public AccessoryMode with(JavaScriptValue javaScriptValue) {
            return fromString(javaScriptValue.asString());
        }

        @Override
        public AccessoryMode withPrimitive(PrimitiveWrapper primitive) {
            if (primitive instanceof PrimitiveWrapper.String) {
                return fromString(((PrimitiveWrapper.String) primitive).getValue());
            }

            // Only string wrappers are accepted; any other wrapper type is rejected here rather
            // than defaulted.
            throw new IncorrectPrimitiveType();
        }

        @Override
        public AccessoryMode[] newArray(int size) {
            return new AccessoryMode[size];
        }

        @Override
        public AccessoryMode createFromParcel(Parcel source) {
            // Reverses writeToParcel: reading 1 gives Disclosure, and an int outside 0 to 2 throws
            // ArrayIndexOutOfBoundsException.
            return AccessoryMode.values()[source.readInt()];
        }
    };

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return JavaScriptValueFactory.create(this.value);
    }

    @Override
    public boolean isEqualTo(AccessoryMode other) {
        // Constants are singletons, so identity decides equality; null gives false.
        return other != null && this == other;
    }

    @Override
    public boolean isGreaterThan(AccessoryMode accessoryMode) {
        // By declaration order Checkmark is greater than Disclosure, which is greater than None;
        // passing null throws NullPointerException from compareTo.
        return this.compareTo(accessoryMode) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(AccessoryMode accessoryMode) {
        return this.compareTo(accessoryMode) >= 0;
    }

    @Override
    public boolean isLessThan(AccessoryMode accessoryMode) {
        return this.compareTo(accessoryMode) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(AccessoryMode accessoryMode) {
        return this.compareTo(accessoryMode) <= 0;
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
        dest.writeInt(this.ordinal());
    }
}
