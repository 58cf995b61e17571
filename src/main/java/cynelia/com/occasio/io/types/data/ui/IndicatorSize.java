/*
 * Models an indicator size as Small or Large. It converts to and from lowercase text for the
 * Type.Enum and JavaScript layers, and to and from an ordinal for parcels. All incoming text goes
 * through from, which recognises only "large" and treats everything else as Small.
 * getPrimitiveWrapper and createJavaScriptValue emit the stored value string.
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

public enum IndicatorSize implements Type.Enum<IndicatorSize> {
    /**
     * Small is the fallback in from, so "small" and any unrecognised text both map here.
     */
    Small("small"),
    Large("large");
    
    public static cynelia.com.occasio.io.types.Creator.Enum<IndicatorSize> CREATOR;
    private final String value;

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(this.value);
    }

    @Override
    public boolean isGreaterThan(IndicatorSize other) {
        // Small < Large by declaration, so of the two constants only Large.isGreaterThan(Small)
        // returns true.
        return compareTo(other) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(IndicatorSize other) {
        return compareTo(other) >= 0;
    }

    @Override
    public boolean isLessThan(IndicatorSize other) {
        return compareTo(other) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(IndicatorSize other) {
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
        // Small writes 0 and Large writes 1. createFromParcel indexes values() with that number,
        // so the order of constants must stay fixed.
        parcel.writeInt(ordinal());
    }

    private IndicatorSize(String s) {
        this.value = s;
    }

    static {
        CREATOR = new cynelia.com.occasio.io.types.Creator.Enum() {
            @Override
            public IndicatorSize with(JavaScriptValue jsValue) {
                // JavaScript text reaches the same from as primitive text, so it gets the same
                // fallback to Small.
                return IndicatorSize.from(jsValue.asString());
            }

            @Override
            public IndicatorSize withPrimitive(PrimitiveWrapper wrapper) {
                try {
                    if (wrapper instanceof PrimitiveWrapper.String) {
                        return IndicatorSize.from(((PrimitiveWrapper.String) wrapper).getValue());
                    }
                    throw new IncorrectPrimitiveType();
                } catch (Throwable thrown) {
                    // An IncorrectPrimitiveType for a non-String wrapper, or a failure inside
                    // from, goes out without a throws clause.
                    throw rethrowUnchecked(thrown);
                }
            }

            @Override
            public IndicatorSize createFromParcel(Parcel parcel) {
                // Any int other than 0 or 1 throws ArrayIndexOutOfBoundsException.
                return IndicatorSize.values()[parcel.readInt()];
            }

            @Override
            public IndicatorSize[] newArray(int size) {
                return new IndicatorSize[size];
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

    private static IndicatorSize from(String strValue) {
        // The match is exact: "Large" and "LARGE" give Small, and a null string throws
        // NullPointerException from the switch.
        switch (strValue) {
            case "large":
                return Large;
            default:
                return Small;
        }
    }

    @Override
    public boolean isEqualTo(IndicatorSize value) {
        // An identity check is enough for enum constants; a null argument returns false.
        return value != null && this == value;
    }
}
