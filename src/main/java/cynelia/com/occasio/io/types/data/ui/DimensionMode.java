/*
 * Maps dimension-mode text to one of four constants and back, for the Type.Enum, JavaScript and
 * Parcel layers. Incoming text from CREATOR.with or withPrimitive goes through from. Outgoing text
 * comes from the stored value, through getPrimitiveWrapper and createJavaScriptValue. Parcels
 * carry only the ordinal, so declaration order is part of the parcel format and also sets the
 * order used by the comparison methods.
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

public enum DimensionMode implements Type.Enum<DimensionMode> {
    Fixed("fixed"),
    Full("full"),
    Derived("derived"),
    /**
     * Unknown stores a null value, so its primitive wrapper and JavaScript value are built from
     * null rather than from text. from returns it for null or unmatched input.
     */
    Unknown(null);
    
    /**
     * Assigned in the static block, which runs after the constants exist. Callers use it to
     * rebuild a DimensionMode from JavaScript, from primitives or from a parcel.
     */
    public static cynelia.com.occasio.io.types.Creator.Enum<DimensionMode> CREATOR;
    private final String value;

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(this.value);
    }

    @Override
    public boolean isGreaterThan(DimensionMode other) {
        // Follows declaration order, Fixed < Full < Derived < Unknown. For example,
        // Full.isGreaterThan(Fixed) is true, and every named mode is less than Unknown.
        return compareTo(other) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(DimensionMode other) {
        return compareTo(other) >= 0;
    }

    @Override
    public boolean isLessThan(DimensionMode other) {
        return compareTo(other) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(DimensionMode other) {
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
        // Only the ordinal is written; for example, Derived writes 2. createFromParcel indexes
        // values() with that number, so inserting or reordering constants changes what stored
        // parcels decode to.
        parcel.writeInt(ordinal());
    }

    private DimensionMode(String s) {
        this.value = s;
    }

    static {
        CREATOR = new cynelia.com.occasio.io.types.Creator.Enum() {
            @Override
            public DimensionMode with(JavaScriptValue jsValue) {
                return DimensionMode.from(jsValue.asString());
            }

            @Override
            public DimensionMode withPrimitive(PrimitiveWrapper wrapper) {
                try {
                    if (wrapper instanceof PrimitiveWrapper.String) {
                        return DimensionMode.from(((PrimitiveWrapper.String) wrapper).getValue());
                    }
                    throw new IncorrectPrimitiveType();
                } catch (Throwable thrown) {
                    // The catch covers both the IncorrectPrimitiveType thrown for a non-String
                    // wrapper and anything thrown by from, and passes each out unchanged.
                    throw rethrowUnchecked(thrown);
                }
            }

            @Override
            public DimensionMode createFromParcel(Parcel parcel) {
                // An int outside 0..3 throws ArrayIndexOutOfBoundsException from the array access.
                return DimensionMode.values()[parcel.readInt()];
            }

            @Override
            public DimensionMode[] newArray(int size) {
                return new DimensionMode[size];
            }

            @Override
            public Type.Enum cast(Type.Any value, VariableScope scope, IUpdatables updatables) {
                return (Type.Enum) TypeCasts.cast(this, value, scope, updatables);
            }


            // Rethrows any throwable without declaring it as a checked exception.
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
                // Because it is declared to return RuntimeException, callers can write throw
                // rethrowUnchecked(...), which lets the compiler treat the catch branch as ending
                // there.
                throw (T) thrown;
            }
        };
    }

    /**
     * Each name matches in exactly two spellings, all lowercase and capitalised, so "FULL" becomes
     * Unknown. A null string yields Unknown.
     */
    private static DimensionMode from(String strValue) {
        if (strValue == null) {
            return Unknown;
        }
        switch (strValue) {
            case "Derived":
            case "derived":
                return Derived;
            case "Full":
            case "full":
                return Full;
            case "Fixed":
            case "fixed":
                return Fixed;
            default:
                return Unknown;
        }
    }

    @Override
    public boolean isEqualTo(DimensionMode value) {
        // Constants are singletons, so an identity check is enough; a null argument gives false.
        return value != null && this == value;
    }
}
