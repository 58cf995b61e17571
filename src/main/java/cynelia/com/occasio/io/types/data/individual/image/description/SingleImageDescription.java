/*
 * Wraps exactly one ImageSource so it can stand wherever an ImageDescription is expected: every
 * state request returns that source, there is no focal area and no state list, and both serialized
 * forms are one-element versions of the multi-image shape.
 */
package cynelia.com.occasio.io.types.data.individual.image.description;

import cynelia.com.occasio.io.types.data.individual.image.ImageSource;
import cynelia.com.occasio.io.types.data.individual.image.focal.FocalArea;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleImageDescription extends ImageDescription
{
    private final ImageSource image;

    public SingleImageDescription(final ImageSource drawable)
    {
        this.image = drawable;
    }

    @Override
    public ImageSource getImage(final Boolean selected)
    {
        // The selected state is ignored, so loadDrawable always loads this one image.
        return(image);
    }

    @Override
    public FocalArea getFocalArea()
    {
        // Without a focal area, a non-tiled image is rendered through its caps when present and as
        // a plain bitmap otherwise.
        return(null);
    }

    @Override
    public JSONArray toJsonArray() throws JSONException
    {
        final JSONArray jsonArray;

        jsonArray = new JSONArray();
        jsonArray.put(image.toJson());

        return(jsonArray);
    }

    @Override
    public boolean isTiled()
    {
        // Tiled exactly when the single source is URI based.
        return(image.isUriBased());
    }

    public boolean requiresStateList()
    {
        return(false);
    }

    @Override
    public JavaScriptValue toJavaScriptValue()
    {
        final List<JavaScriptValue> imagesList;

        imagesList = new ArrayList<JavaScriptValue>();
        imagesList.add(image.toJavaScriptValue());

        final HashMap<String, JavaScriptValue> dict;

        dict = new HashMap<String, JavaScriptValue>();
        dict.put("images", JavaScriptValueFactory.create(imagesList));

        return(JavaScriptValueFactory.create(dict));
    }

    @Override
    public JSONObject toJson()
    {
        try
        {
            final JSONObject jsonObject;

            jsonObject = new JSONObject();

            final JSONArray jsonArray;

            jsonArray = new JSONArray();
            // Same "images" key and storage form as MultiImageDescription.toJson, holding a single
            // entry.
            jsonArray.put(image.toStorageJson());

            jsonObject.put("images", jsonArray);

            return(jsonObject);
        }
        catch (final JSONException e)
        {
            e.printStackTrace();

            throw new RuntimeException(e);
        }
    }
}
