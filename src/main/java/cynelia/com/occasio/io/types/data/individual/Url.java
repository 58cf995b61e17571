/*
 * A URL value held as a string. The constructor cuts "occasio-" markers out of its fragment before
 * storing it, so every creation path stores the stripped form. The stored string is what
 * JavaScript values, primitive wrappers, parcels, equality and hashing all use.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeCasts;
import cynelia.com.occasio.io.types.TypeDefaults;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public class Url implements Type.Data<Url, PrimitiveWrapper.String>
{
    private final String url;

    public static cynelia.com.occasio.io.types.Creator.Data<Url> CREATOR = new cynelia.com.occasio.io.types.Creator.Data()
    {
        @Override public Url with(JavaScriptValue value)
        {
            // The JavaScript string goes straight to the constructor without the Uri.parse check
            // that withPrimitive applies.
            return new Url(value.asString());
        }

        @Override public Url withPrimitive(PrimitiveWrapper primitiveValue) throws IncorrectPrimitiveType, CorruptPrimitive
        {
            if (primitiveValue instanceof PrimitiveWrapper.String == false) throw new IncorrectPrimitiveType();
            final String url = ((PrimitiveWrapper.String) primitiveValue).getValue();
            if (Uri.parse(url) == null) throw new CorruptPrimitive();
            else return new Url(url);
        }

        @Override
        public Url createFromParcel(Parcel source)
        {
            return new Url(source.readString());
        }

        @Override
        public Url[] newArray(int size)
        {
            return new Url[size];
        }

        @Override public Object cast(Type.Any anyType, VariableScope defaultScope, IUpdatables updatables) { return TypeCasts.cast(this, anyType, defaultScope, updatables); }
    };

    public Url(String url)
    {
        // Stripping happens here, so instances built from any source hold the URL without the
        // marker.
        this.url = stripOccasioFragment(url);
    }

    // Cuts an "occasio-" marker in the fragment off the URL
    private String stripOccasioFragment(String url)
    {
        // URLs without any '#' are returned unchanged.
        if (url.contains("#")) {
            // The lookahead keeps '#' at the start of each piece, so the piece after the text
            // before the first '#' runs from that '#' up to the next one. The "#occasio-" test
            // depends on that.
            String[] urlPieces = url.split("(?=#)");
            // Index 1 is the piece starting at the first '#'. When the URL itself starts with '#',
            // split makes no leading empty piece, so there is only one piece and index 0 is used.
            // For example, "#occasio-x" gives ["#occasio-x"].
            String urlFragment = urlPieces[urlPieces.length > 1 ? 1 : 0];
            if (urlFragment.contains(":occasio-")) {
                return url.split(":occasio-")[0];
            }
            else if (urlFragment.contains("#occasio-")) {
                return url.split("#")[0];
            }
        }
        return url;
    }

    public String getUrl()
    {
        return this.url;
    }

    @Override public JavaScriptValue createJavaScriptValue()
    {
        return JavaScriptValueFactory.create(url);
    }

    @Override public PrimitiveWrapper.String getPrimitiveWrapper()
    {
        return new PrimitiveWrapper.String(url);
    }

    @Override public boolean isEqualTo(Url data)
    {
        // TextUtils.equals treats two null strings as equal and a null against a non-null string
        // as unequal.
        return data != null && TextUtils.equals(data.url, url);
    }

    @Override public int describeContents()
    {
        return TypeDefaults.typeHash(this);
    }

    @Override public boolean equals(Object object)
    {
        return      object instanceof Url
                &&  isEqualTo((Url) object);
    }

    @Override public int hashCode()
    {
        // Follows the same string that isEqualTo compares, so equal Urls hash alike.
        return url == null ? 0 : url.hashCode();
    }

    @Override public void writeToParcel(Parcel dest, int flags)
    {
        // createFromParcel passes this already stripped string back through the constructor, where
        // stripping runs again.
        dest.writeString(url);
    }
}
