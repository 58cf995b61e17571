/*
 * A text value with optional DecimalProperties, and its CREATOR, which builds instances from
 * JavaScript values, primitive wrappers or parcels. Only the parcel path and the two-argument
 * constructor carry DecimalProperties. Every other path leaves them null.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeCasts;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.scream.localization.DecimalProperties;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import cynelia.com.occasio.utils.ParcelUtils;

public class Text extends BaseText<Text>
{
    /**
     * Null unless the two-argument constructor was used, which here happens only when reading from
     * a parcel.
     */
    private final DecimalProperties decimalProperties;

    public DecimalProperties getDecimalProperties()
    {
        return decimalProperties;
    }

    public static cynelia.com.occasio.io.types.Creator.Data<Text> CREATOR = new cynelia.com.occasio.io.types.Creator.Data()
    {
        @Override public Text with(JavaScriptValue value)
        {
            final String text = value.asString();
            // A JavaScript value with no string form yields a null Text rather than an empty one.
            return (text != null) ? new Text(text) : null;
        }

        @Override public Text withPrimitive(PrimitiveWrapper primitiveValue) throws IncorrectPrimitiveType
        {
            // Numbers become text through toString of the wrapped value. Any wrapper other than
            // String or Number is rejected.
            if      (primitiveValue instanceof PrimitiveWrapper.String) return new Text(((PrimitiveWrapper.String) primitiveValue).getValue());
            else if (primitiveValue instanceof PrimitiveWrapper.Number) return new Text(primitiveValue.getValue().toString());
            else throw new IncorrectPrimitiveType();
        }

        @Override
        public Text createFromParcel(Parcel source)
        {
            // Reads in the same order writeToParcel writes: the string first, then the
            // DecimalProperties through ParcelUtils.
            return new Text(
                source.readString(),
                ParcelUtils.readParcelable(source, DecimalProperties.class)
            );
        }

        @Override
        public Text[] newArray(int size)
        {
            return new Text[size];
        }

        @Override public Object cast(Type.Any anyType, VariableScope defaultScope, IUpdatables updatables) { return TypeCasts.cast(this, anyType, defaultScope, updatables); }
    };

    public Text(String text)
    {
        super(text);
        decimalProperties = null;
    }

    public Text(String text, DecimalProperties decimalProperties)
    {
        super(text);
        this.decimalProperties = decimalProperties;
    }

    @Override public void writeToParcel(Parcel dest, int flags)
    {
        // The order here must stay in step with createFromParcel, or the fields would be read back
        // swapped.
        dest.writeString(getText());
        ParcelUtils.writeParcelable(dest, flags, decimalProperties);
    }
}
