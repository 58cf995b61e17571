/*
 * Turns mask-mode text into one of four constants and back for the Type.Enum and JavaScript
 * layers, and into an ordinal for parcels. CREATOR.with and withPrimitive both resolve text
 * through from, where None is the fallback. getPrimitiveWrapper and createJavaScriptValue return
 * the stored lowercase string. Parcels carry only ordinals and comparisons use compareTo, so
 * declaration order fixes both the parcel format and the ordering.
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

public enum MaskMode implements Type.Enum<MaskMode> {
    /**
     * None is reached through the default in from, so "none" and any unknown text both map to it.
     */
    None("none"),
    CornerRadius("corner_radius"),
    Ellipse("ellipse"),
    Stadium("stadium");
    
    public static cynelia.com.occasio.io.types.Creator.Enum<MaskMode> CREATOR;
    private final String value;

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(this.value);
    }

    @Override
    public boolean isGreaterThan(MaskMode other) {
        // The order is None < CornerRadius < Ellipse < Stadium; for example,
        // Ellipse.isGreaterThan(CornerRadius) is true.
        return compareTo(other) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(MaskMode other) {
        return compareTo(other) >= 0;
    }

    @Override
    public boolean isLessThan(MaskMode other) {
        return compareTo(other) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(MaskMode other) {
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
        // Writes the ordinal alone; for example, Stadium writes 3. Reordering constants changes
        // how stored parcels decode.
        parcel.writeInt(ordinal());
    }

    private MaskMode(String str) {
        this.value = str;
    }

    static {
        CREATOR = new cynelia.com.occasio.io.types.Creator.Enum() {
            @Override
            public MaskMode with(JavaScriptValue jsValue) {
                return MaskMode.from(jsValue.asString());
            }

            @Override
            public MaskMode withPrimitive(PrimitiveWrapper wrapper) {
                try {
                    if (wrapper instanceof PrimitiveWrapper.String) {
                        return MaskMode.from(((PrimitiveWrapper.String) wrapper).getValue());
                    }
                    throw new IncorrectPrimitiveType();
                } catch (Throwable thrown) {
                    // Passes out an IncorrectPrimitiveType for a non-String wrapper, or any
                    // failure in from, without a throws clause.
                    throw rethrowUnchecked(thrown);
                }
            }

            @Override
            public MaskMode createFromParcel(Parcel parcel) {
                // Valid input is 0..3; anything else throws ArrayIndexOutOfBoundsException.
                return MaskMode.values()[parcel.readInt()];
            }

            @Override
            public MaskMode[] newArray(int size) {
                return new MaskMode[size];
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

    private static MaskMode from(String strValue) {
        // Matching is case-sensitive and has no null check. "Ellipse" gives None, and null makes
        // the switch throw NullPointerException.
        switch (strValue) {
            case "corner_radius":
                return CornerRadius;
            case "ellipse":
                return Ellipse;
            case "stadium":
                return Stadium;
            default:
                return None;
        }
    }

    @Override
    public boolean isEqualTo(MaskMode value) {
        // Compares by identity; null returns false.
        return value != null && this == value;
    }
}
