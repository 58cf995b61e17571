/*
 * Turns a return-key setting, given as a lowercase string, into an enum whose constants each
 * choose an Android EditorInfo IME action through keyCode. Strings come in through CREATOR.with
 * and CREATOR.withPrimitive, which both end in fromString. They go out as the constant's stored
 * string through getPrimitiveWrapper and createJavaScriptValue. Parcels carry only the ordinal, so
 * declaration order controls parcel decoding and also the ordering that the isGreaterThan family
 * gets from compareTo.
 */
package cynelia.com.occasio.io.types.data.ui;

import android.os.Parcel;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeDefaults;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

public enum ReturnKeyType implements Type.Enum<ReturnKeyType> {
    Next("next"){
        @Override
        public int keyCode(boolean figureOutNextVsDone, boolean useDoneIfPossible) {
            return EditorInfo.IME_ACTION_NEXT;
        }
    },
    Search("search"){
        @Override
        public int keyCode(boolean figureOutNextVsDone, boolean useDoneIfPossible) {
            return EditorInfo.IME_ACTION_SEARCH;
        }
    },
    Go("go"){
        @Override
        public int keyCode(boolean figureOutNextVsDone, boolean useDoneIfPossible) {
            return EditorInfo.IME_ACTION_GO;
        }
    },
    Automatic ("automatic"){
        @Override
        public int keyCode(boolean figureOutNextVsDone, boolean useDoneIfPossible) {
            // If figureOutNextVsDone is true the result is IME_ACTION_NEXT whatever
            // useDoneIfPossible holds. Only when it is false does useDoneIfPossible choose between
            // the other two, so (false, true) gives DONE and (false, false) gives UNSPECIFIED.
            if (figureOutNextVsDone){
                return EditorInfo.IME_ACTION_NEXT;
            } else {
                if (useDoneIfPossible){
                    return EditorInfo.IME_ACTION_DONE;
                } else {
                    return EditorInfo.IME_ACTION_UNSPECIFIED;
                }
            }
        }
    };

    public static cynelia.com.occasio.io.types.Creator.Enum<ReturnKeyType> CREATOR = new cynelia.com.occasio.io.types.Creator.Enum<ReturnKeyType>() {
        @Override
        public ReturnKeyType createFromParcel(Parcel parcel) {
            // The int read here is the ordinal that writeToParcel wrote, so adding or reordering
            // constants changes which constant an existing parcel decodes to. A value outside 0..3
            // throws ArrayIndexOutOfBoundsException.
            return ReturnKeyType.values()[parcel.readInt()];
        }

        @Override
        public ReturnKeyType[] newArray(int i) {
            return new ReturnKeyType[i];
        }

        @Override
        public ReturnKeyType with(JavaScriptValue javaScriptValue) {
            return fromString(javaScriptValue.asString());
        }

        @Override
        public ReturnKeyType withPrimitive(PrimitiveWrapper primitiveWrapper) {
            try {
                // Only string wrappers are accepted. Any other wrapper raises
                // IncorrectPrimitiveType, which the catch below passes on unchanged instead of
                // wrapping it.
                if (!(primitiveWrapper instanceof PrimitiveWrapper.String)) {
                    throw new IncorrectPrimitiveType();
                }
                return ReturnKeyType.fromString(((PrimitiveWrapper.String) primitiveWrapper).getValue());
            } catch (Throwable undeclared) {
                // The throw keyword tells the compiler this path ends, since rethrow never
                // returns. The caught throwable reaches the caller with its original type.
                throw rethrow(undeclared);
            }
        }

        // Rethrows a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    };

    /**
     * The three fixed constants ignore both flags; only Automatic reads them.
     */
    public abstract int keyCode(boolean figureOutNextVsDone, boolean useDoneIfPossible);

    private final String value;
    private ReturnKeyType(String value) {
        this.value = value;
    }
    private static ReturnKeyType fromString(@NonNull String value) {
        // Matching is exact and case-sensitive, so an unknown string such as "Next" or "done"
        // falls back to Automatic. A null value makes the switch throw NullPointerException.
        switch (value) {
            case "next":
                return Next;
            case "search":
                return Search;
            case "go":
                return Go;
            default:
                return Automatic;
        }
    }

    @NonNull
    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(value);
    }

    @Override
    public boolean isEqualTo(ReturnKeyType other) {
        // Each constant is a single instance, so an identity check is enough, and null gives
        // false.
        return other != null && this == other;
    }

    @Override
    public boolean isGreaterThan(@NonNull ReturnKeyType other) {
        // compareTo follows declaration order, Next < Search < Go < Automatic, so
        // Go.isGreaterThan(Search) is true.
        return compareTo(other) > 0;
    }
    @Override
    public boolean isGreaterThanOrEqualTo(@NonNull ReturnKeyType other) {
        return compareTo(other) >= 0;
    }
    @Override
    public boolean isLessThan(@NonNull ReturnKeyType other) {
        return compareTo(other) < 0;
    }
    @Override
    public boolean isLessThanOrEqualTo(@NonNull ReturnKeyType other) {
        return compareTo(other) <= 0;
    }

    @NonNull
    @Override
    public JavaScriptValue createJavaScriptValue() {
        return JavaScriptValueFactory.create(value);
    }

    @Override
    public int describeContents() {
        return TypeDefaults.typeHash(this);
    }
    @Override
    public void writeToParcel(Parcel out, int i) {
        // Only the ordinal is written, and createFromParcel turns it back into a constant by
        // indexing values().
        out.writeInt(ordinal());
    }
}
