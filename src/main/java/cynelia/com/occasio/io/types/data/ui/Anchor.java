/*
 * Converts the three anchor positions between JavaScript values, string primitive wrappers and
 * Android parcels. Incoming strings from either path go through fromString and outgoing ones reuse
 * the stored string. Parcels hold only the ordinal, which the ordering methods also use.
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

public enum Anchor implements Type.Enum<Anchor> {
    Leading("leading"),
    Trailing("trailing"),
    Center("center");

    /**
     * Wire form of each constant; fromString must list it for round trips to keep the same
     * constant.
     */
    private final String value;

    Anchor(String value) {
        this.value = value;
    }

    /**
     * Unknown or differently cased text, for example "Leading", falls back to Center, the same
     * constant as the explicit "center" case; null throws NullPointerException in the switch.
     */
    private static Anchor fromString(String value) {
        switch (value) {
            case "leading":
                return Leading;
            case "trailing":
                return Trailing;
            case "center":
                return Center;
            default:
                return Center;
        }
    }

    public static cynelia.com.occasio.io.types.Creator.Enum<Anchor> CREATOR = new cynelia.com.occasio.io.types.Creator.Enum<Anchor>() {
        @Override
        public Anchor with(JavaScriptValue javaScriptValue) {
            return fromString(javaScriptValue.asString());
        }

        @Override
        public Anchor withPrimitive(PrimitiveWrapper primitive) {
            if (primitive instanceof PrimitiveWrapper.String) {
                return fromString(((PrimitiveWrapper.String) primitive).getValue());
            }

            // Non-string wrappers raise IncorrectPrimitiveType, whereas unknown strings are
            // silently defaulted.
            throw new IncorrectPrimitiveType();
        }

        @Override
        public Anchor[] newArray(int size) {
            return new Anchor[size];
        }

        @Override
        public Anchor createFromParcel(Parcel source) {
            // The index comes from the ordinal written by writeToParcel, so 2 gives Center; values
            // outside 0 to 2 throw ArrayIndexOutOfBoundsException.
            return Anchor.values()[source.readInt()];
        }
    };

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return JavaScriptValueFactory.create(this.value);
    }

    @Override
    public boolean isEqualTo(Anchor other) {
        return other != null && this == other;
    }

    @Override
    public boolean isGreaterThan(Anchor anchor) {
        // Order is declaration order, Leading < Trailing < Center, so
        // Center.isGreaterThan(Trailing) is true; null throws NullPointerException.
        return this.compareTo(anchor) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(Anchor anchor) {
        return this.compareTo(anchor) >= 0;
    }

    @Override
    public boolean isLessThan(Anchor anchor) {
        return this.compareTo(anchor) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(Anchor anchor) {
        return this.compareTo(anchor) <= 0;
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
        // Writing the ordinal ties the parcel format to constant order; inserting or reordering
        // constants changes what createFromParcel returns.
        dest.writeInt(this.ordinal());
    }
}
