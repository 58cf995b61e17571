/*
 * Represents a horizontal alignment as one of three constants, each pairing a text value with an
 * integer code that getCode exposes. Text enters through CREATOR.with or withPrimitive and is
 * resolved by from, which falls back to CenterJustified. It leaves as the stored string through
 * getPrimitiveWrapper and createJavaScriptValue. Parcels hold only the ordinal, so declaration
 * order defines both the parcel format and the comparison order.
 */
package cynelia.com.occasio.io.types.data.ui;

import android.os.Parcel;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeCasts;
import cynelia.com.occasio.io.types.TypeDefaults;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public enum HorizontalAlignment implements Type.Enum<HorizontalAlignment> {
    Leading("leading", 3),
    Trailing("trailing", 5),
    /**
     * No case in from matches the text "center", but the default maps it back to CenterJustified,
     * so the round trip still holds.
     */
    CenterJustified("center", 1);
    
    /**
     * The field initializer runs before the static block, so this null is replaced once class
     * initialization reaches that block.
     */
    public static cynelia.com.occasio.io.types.Creator.Enum<HorizontalAlignment> CREATOR = null;
    private final int code;
    private final String value;

    /**
     * Returns the integer passed with each constant (Leading 3, Trailing 5, CenterJustified 1). It
     * does not depend on the ordinal or on the comparison order.
     */
    public int getCode() {
        return this.code;
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(this.value);
    }

    @Override
    public boolean isGreaterThan(HorizontalAlignment other) {
        // Declaration order gives Leading < Trailing < CenterJustified. So
        // CenterJustified.isGreaterThan(Trailing) is true even though its code is the smallest.
        return compareTo(other) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(HorizontalAlignment other) {
        return compareTo(other) >= 0;
    }

    @Override
    public boolean isLessThan(HorizontalAlignment other) {
        return compareTo(other) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(HorizontalAlignment other) {
        return compareTo(other) <= 0;
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return JavaScriptValueFactory.create(this.value);
    }

    @Override
    public int describeContents() {
        return TypeDefaults.typeHash(this);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The ordinal is written, not the code: Trailing writes 1, not 5.
        parcel.writeInt(ordinal());
    }

    private HorizontalAlignment(String str, int i) {
        this.value = str;
        this.code = i;
    }

    static {
        CREATOR = new cynelia.com.occasio.io.types.Creator.Enum() {
            @Override
            public HorizontalAlignment with(JavaScriptValue jsValue) {
                return HorizontalAlignment.from(jsValue.asString());
            }

            @Override
            public HorizontalAlignment withPrimitive(PrimitiveWrapper wrapper) {
                try {
                    if (wrapper instanceof PrimitiveWrapper.String) {
                        return HorizontalAlignment.from(((PrimitiveWrapper.String) wrapper).getValue());
                    }
                    throw new IncorrectPrimitiveType();
                } catch (Throwable thrown) {
                    // An IncorrectPrimitiveType for a non-String wrapper, or anything thrown by
                    // from, passes out unchanged.
                    throw rethrowUnchecked(thrown);
                }
            }

            @Override
            public HorizontalAlignment createFromParcel(Parcel parcel) {
                // Expects an ordinal from 0 to 2; any other value throws
                // ArrayIndexOutOfBoundsException.
                return HorizontalAlignment.values()[parcel.readInt()];
            }

            @Override
            public HorizontalAlignment[] newArray(int size) {
                return new HorizontalAlignment[size];
            }

            @Override
            public Type.Enum cast(Type.Any value, VariableScope scope, IUpdatables updatables) {
                return (Type.Enum) TypeCasts.cast(this, value, scope, updatables);
            }


            // Rethrows any throwable without declaring it as a checked exception.
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
                throw (T) thrown;
            }
        };
    }

    private static HorizontalAlignment from(String strValue) {
        // Matching is case-sensitive and has no null check. "Leading" yields CenterJustified, and
        // a null string makes the switch throw NullPointerException.
        switch (strValue) {
            case "leading":
                return Leading;
            case "trailing":
                return Trailing;
            default:
                // "center", "justified" and anything else
                return CenterJustified;
        }
    }

    @Override
    public boolean isEqualTo(HorizontalAlignment value) {
        // Returns false for null; otherwise compares by identity.
        return value != null && this == value;
    }
}
