/*
 * Maps page-indicator style text to one of three constants and back for the Type.Enum and
 * JavaScript layers, and to ordinals for parcels. Text from CREATOR.with or withPrimitive goes
 * through from, which defaults to None. The stored string goes back out through
 * getPrimitiveWrapper and createJavaScriptValue. Declaration order fixes both the parcel encoding
 * and the comparison order.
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

public enum PageIndicatorStyle implements Type.Enum<PageIndicatorStyle> {
    /**
     * Reached through the default branch of from, so "none" and any unmatched text both become
     * None.
     */
    None("none"),
    TrailingInside("trailing_inside"),
    TrailingOutside("trailing_outside");
    
    public static cynelia.com.occasio.io.types.Creator.Enum<PageIndicatorStyle> CREATOR;
    private final String value;

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(this.value);
    }

    @Override
    public boolean isGreaterThan(PageIndicatorStyle other) {
        // None < TrailingInside < TrailingOutside by declaration, so TrailingOutside is greater
        // than both other constants.
        return compareTo(other) > 0;
    }

    @Override
    public boolean isGreaterThanOrEqualTo(PageIndicatorStyle other) {
        return compareTo(other) >= 0;
    }

    @Override
    public boolean isLessThan(PageIndicatorStyle other) {
        return compareTo(other) < 0;
    }

    @Override
    public boolean isLessThanOrEqualTo(PageIndicatorStyle other) {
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
        // TrailingOutside writes 2, and createFromParcel reads it back by index. Reordering
        // constants therefore changes what stored parcels decode to.
        parcel.writeInt(ordinal());
    }

    private PageIndicatorStyle(String str) {
        this.value = str;
    }

    static {
        CREATOR = new cynelia.com.occasio.io.types.Creator.Enum() {
            @Override
            public PageIndicatorStyle with(JavaScriptValue jsValue) {
                return PageIndicatorStyle.from(jsValue.asString());
            }

            @Override
            public PageIndicatorStyle withPrimitive(PrimitiveWrapper wrapper) {
                try {
                    if (wrapper instanceof PrimitiveWrapper.String) {
                        return PageIndicatorStyle.from(((PrimitiveWrapper.String) wrapper).getValue());
                    }
                    throw new IncorrectPrimitiveType();
                } catch (Throwable thrown) {
                    // Lets an IncorrectPrimitiveType for a non-String wrapper, or any failure in
                    // from, escape without a throws clause.
                    throw rethrowUnchecked(thrown);
                }
            }

            @Override
            public PageIndicatorStyle createFromParcel(Parcel parcel) {
                // Accepts 0..2; other ints throw ArrayIndexOutOfBoundsException.
                return PageIndicatorStyle.values()[parcel.readInt()];
            }

            @Override
            public PageIndicatorStyle[] newArray(int size) {
                return new PageIndicatorStyle[size];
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

    private static PageIndicatorStyle from(String strValue) {
        // Matching is exact and case-sensitive: "Trailing_Inside" yields None, and a null string
        // throws NullPointerException from the switch.
        switch (strValue) {
            case "trailing_inside":
                return TrailingInside;
            case "trailing_outside":
                return TrailingOutside;
            default:
                return None;
        }
    }

    @Override
    public boolean isEqualTo(PageIndicatorStyle value) {
        // Compares by identity; null returns false.
        return value != null && this == value;
    }
}
