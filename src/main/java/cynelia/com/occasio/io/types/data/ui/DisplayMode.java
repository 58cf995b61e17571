/*
 * Maps display-mode text to one of four constants and back, for the Type.Enum, JavaScript and
 * Parcel layers. Incoming text from CREATOR.with or withPrimitive goes through from, which picks
 * Plain for anything it does not match. Outgoing text comes from the stored value, through
 * getPrimitiveWrapper and createJavaScriptValue. Parcels carry the ordinal, so declaration order
 * is part of the stored format and also sets the comparison order.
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

public enum DisplayMode implements Type.Enum<DisplayMode> {
    /**
     * No case in from matches Plain; it is reached through the default, so "plain" still
     * round-trips. Plain writes "plain", and from("plain") falls through to Plain.
     */
    Plain("plain"),
    DetailSub("detail_sub"),
    DetailMain("detail_main"),
    Subtitle("subtitle");
    
    public static cynelia.com.occasio.io.types.Creator.Enum<DisplayMode> CREATOR;
    private final String value;

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(this.value);
    }

    @Override
    public boolean isGreaterThan(DisplayMode other) {
        // Compares by declaration order, Plain < DetailSub < DetailMain < Subtitle; for example,
        // Subtitle.isGreaterThan(DetailMain) is true.
        return compareTo(other) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(DisplayMode other) {
        return compareTo(other) >= 0;
    }

    @Override
    public boolean isLessThan(DisplayMode other) {
        return compareTo(other) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(DisplayMode other) {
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
        // Writes the ordinal alone; for example, DetailMain writes 2. Reordering constants changes
        // how existing parcels decode.
        parcel.writeInt(ordinal());
    }

    private DisplayMode(String s) {
        this.value = s;
    }

    static {
        CREATOR = new cynelia.com.occasio.io.types.Creator.Enum() {
            @Override
            public DisplayMode with(JavaScriptValue jsValue) {
                // The result of asString goes straight into from, so JavaScript text gets the same
                // exact, case-sensitive matching as primitive text.
                return DisplayMode.from(jsValue.asString());
            }

            @Override
            public DisplayMode withPrimitive(PrimitiveWrapper wrapper) {
                try {
                    if (wrapper instanceof PrimitiveWrapper.String) {
                        return DisplayMode.from(((PrimitiveWrapper.String) wrapper).getValue());
                    }
                    throw new IncorrectPrimitiveType();
                } catch (Throwable thrown) {
                    // An IncorrectPrimitiveType for a non-String wrapper, or any failure in from,
                    // leaves through this rethrow unchanged.
                    throw rethrowUnchecked(thrown);
                }
            }

            @Override
            public DisplayMode createFromParcel(Parcel parcel) {
                // Values outside 0..3 throw ArrayIndexOutOfBoundsException.
                return DisplayMode.values()[parcel.readInt()];
            }

            @Override
            public DisplayMode[] newArray(int size) {
                return new DisplayMode[size];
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

    /**
     * Matching is exact and case-sensitive, so "Subtitle" and "DETAIL_MAIN" both yield Plain.
     * Unlike DimensionMode there is no null check, and switching on a null string throws
     * NullPointerException.
     */
    private static DisplayMode from(String strValue) {
        switch (strValue) {
            case "detail_sub":
                return DetailSub;
            case "detail_main":
                return DetailMain;
            case "subtitle":
                return Subtitle;
            default:
                return Plain;
        }
    }

    @Override
    public boolean isEqualTo(DisplayMode value) {
        // An identity check is enough for enum constants; null gives false.
        return value != null && this == value;
    }
}
