/*
 * Holds an ordered list of font choices parsed from a JSON string and resolves it to the first
 * Typeface the device can supply. The CREATOR builds instances from a Parcel or from a string
 * primitive whose JSON object carries a "priority" array. Each array entry becomes a FontType, and
 * entries that fail to parse are dropped so later ones still count. writeToParcel and
 * createFromParcel share the ParcelUtils list format, so the order of fontTypes survives
 * parceling, and getTypeface walks that same order.
 */
package cynelia.com.occasio.io.types.data.individual.font;

import android.graphics.Typeface;
import android.os.Parcel;
import android.util.Log;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeCasts;
import cynelia.com.occasio.io.types.TypeDefaults;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;
import cynelia.com.occasio.utils.ParcelUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Font implements Type.Data<Font, PrimitiveWrapper.Void> {

    /**
     * Font choices in priority order, with index 0 tried first by getTypeface; the list may be
     * empty when every entry was skipped.
     */
    private final List<FontType> fontTypes;

    @NonNull
    @Override
    public PrimitiveWrapper.Void getPrimitiveWrapper() {
        return new PrimitiveWrapper.Void();
    }

    public JavaScriptValue createJavaScriptValue() {
        Log.e("Font", "Not yet implemented");
        return null;
    }

    public static cynelia.com.occasio.io.types.Creator.Data<Font> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<Font>() {
        @Override
        @NonNull
        public Font createFromParcel(@NonNull Parcel parcel) {
            // Reads the list in the format writeToParcel writes with ParcelUtils, keeping entry
            // order.
            return new Font(ParcelUtils.readList(parcel, FontType.class));
        }

        @Override
        @NonNull
        public Font[] newArray(int i) {
            return new Font[i];
        }

        @NonNull
        @Override
        public Font with(@NonNull final JavaScriptValue javaScriptValue) {

            Log.e("Font", "Not yet implemented");
            return null;
        }

        @NonNull
        @Override
        public Font withPrimitive(@NonNull final PrimitiveWrapper primitive) throws IncorrectPrimitiveType, CorruptPrimitive {
            // Only a string primitive can hold the JSON text, so any other wrapper is rejected
            // before parsing.
            if (!(primitive instanceof PrimitiveWrapper.String)) {
                throw new IncorrectPrimitiveType();
            }

            JSONArray cssFonts;
            //extract JSONObject
            try {
                final JSONObject customFontsJSON = new JSONObject(((PrimitiveWrapper.String) primitive).getValue());
                cssFonts = customFontsJSON.getJSONArray("priority");
            } catch (final JSONException e) {
                // Both malformed JSON and a missing or non-array "priority" key end up here.
                throw new CorruptPrimitive();
            }


            final List<FontType> fontTypes = new ArrayList<>();
            // An entry with an unknown "type", or a system entry with a bad class or weight,
            // throws and is only logged, so
            // {"priority":[{"type":"x"},{"type":"system","class":"serif"}]} yields a one-entry
            // list.
            for (int counter = 0; counter < cssFonts.length(); counter++) {
                try {
                    fontTypes.add(new FontType(cssFonts.getJSONObject(counter)));
                } catch (@NonNull final FontType.UnknownFontType | JSONException e) {
                    Log.d("Font", "Ignoring font", e);
                }
            }
            return new Font(fontTypes);
        }

        @NonNull
        @Override
        public Font cast(@NonNull Type.Any any, @NonNull final VariableScope variableScope, @NonNull final IUpdatables iUpdatables) {
            // Conversion from any other type is handed to TypeCasts along with this creator.
            return TypeCasts.cast(this, any, variableScope, iUpdatables);
        }
    };

    @Override
    public int describeContents() {
        return TypeDefaults.describeContents(this);
    }

    @Override
    public void writeToParcel(@NonNull final Parcel parcel, final int i) {
        ParcelUtils.writeList(parcel, fontTypes);
    }

    private Font(final List<FontType> fontTypes) {
        this.fontTypes = fontTypes;
    }

    @Override
    public boolean equals(final Object o) {
        // Only another Font can match; the comparison itself is left to isEqualTo.
        return o instanceof Font && isEqualTo((Font) o);
    }

    @Override
    public boolean isEqualTo(final Font type) {
        return false;
    }

    /**
     * Returns the first non-null Typeface in priority order, so a custom font whose media is
     * missing falls through to the next entry. Returns null when no entry resolves or the list is
     * empty.
     */
    public Typeface getTypeface() {
        for (final FontType type:fontTypes) {
            final Typeface typeFace = type.getTypeface();
            if (typeFace != null) {
                return typeFace;
            }
        }
        return null;
    }
}
