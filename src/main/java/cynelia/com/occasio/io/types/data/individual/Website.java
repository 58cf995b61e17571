/*
 * A website media value identified by a string. It builds the address of one of its pages through
 * the media item that getMediaItem finds for the given updatables. Instances come from string
 * primitives or parcels; the JavaScript conversions in both directions only log an error and
 * return null.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeCasts;
import cynelia.com.occasio.io.types.data.media.MediaDataType;
import cynelia.com.occasio.io.types.data.media.MediaItem;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public class Website extends MediaDataType<Website>
{
    public static cynelia.com.occasio.io.types.Creator.Data<Website> CREATOR = new cynelia.com.occasio.io.types.Creator.Data()
    {
        @Override public Website with(JavaScriptValue value)
        {
            // Every JavaScript value yields null here, so callers of CREATOR.with must handle a
            // null Website.
            Log.e("Website","Not yet implemented");
            return null;
        }

        @Override public Website withPrimitive(PrimitiveWrapper primitiveValue) throws IncorrectPrimitiveType
        {
            // The string is taken as the identifier without any format check.
            if (primitiveValue instanceof PrimitiveWrapper.String == false) throw new IncorrectPrimitiveType();
            else return new Website(((PrimitiveWrapper.String) primitiveValue).getValue());
        }

        @Override
        public Website createFromParcel(Parcel source)
        {
            return new Website(source.readString());
        }

        @Override
        public Website[] newArray(int size)
        {
            return new Website[size];
        }

        @Override public Object cast(Type.Any anyType, VariableScope defaultScope, IUpdatables updatables) { return TypeCasts.cast(this, anyType, defaultScope, updatables); }
    };

    /**
     * Private, so instances are made only through CREATOR.
     */
    private Website(String identifier)
    {
        super(identifier);
    }

    @Override public JavaScriptValue createJavaScriptValue()
    {
        // Like CREATOR.with, this logs an error and returns null instead of a JavaScript value.
        Log.e("Website","Not yet implemented");
        return null;
    }

    @Override public boolean equals(Object object)
    {
        return      object instanceof Website
                &&  isEqualTo((Website) object);
    }

    @Override public boolean isEqualTo(Website data)
    {
        // Websites compare by identifier alone; TextUtils.equals also matches two null
        // identifiers.
        return data != null && TextUtils.equals(data.identifier, identifier);
    }

    @Override public void writeToParcel(Parcel dest, int flags)
    {
        // Writes only the identifier, which is all createFromParcel reads back.
        dest.writeString(identifier);
    }

    public String getPageUrl(String page, IUpdatables updatables)
    {
        // The lookup depends on the updatables passed in, so the same Website can give different
        // results for different callers.
        final MediaItem mediaItem = getMediaItem(updatables);

        if (mediaItem != null)
        {
            // A null or empty page name falls back to "index.html", e.g. getPageUrl("", u) asks
            // the media item for "index.html".
            final String pageName = (page != null && page.isEmpty() == false) ? page : "index.html";
            return mediaItem.getText(pageName);
        }

        // Returns null when no media item is found for these updatables.
        return null;
    }
}
