/*
 * Holds several image variants parsed from a JSON object's "images" array, each with a density
 * ratio and possibly a selected flag, plus an optional focal area. getImage chooses the variant
 * matching the device density and requested state. requiresStateList tells the base class to build
 * a checked/default drawable when any variant has a selected flag. Serialization writes the
 * variants back under the same "images" key.
 */
package cynelia.com.occasio.io.types.data.individual.image.description;

import cynelia.com.occasio.io.types.data.individual.image.ImageDensity;
import cynelia.com.occasio.io.types.data.individual.image.ImageSource;
import cynelia.com.occasio.io.types.data.individual.image.focal.FocalArea;
import cynelia.com.occasio.io.types.data.media.MediaItem;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiImageDescription extends ImageDescription
{
    private final ImageSource[] images;
    private final  FocalArea focalArea;

    public MultiImageDescription(final MediaItem mediaItem, final JSONObject jsonObject)
    {
        super();

        ImageSource[] imageSources = null;

        try
        {
            // A missing or empty "images" array leaves images null, and getImage then returns
            // null.
            final JSONArray imagesArray = jsonObject.optJSONArray("images");

            if ((imagesArray != null) && (imagesArray.length() > 0))
            {
                final int imageCount = imagesArray.length();

                imageSources = new ImageSource[imageCount];

                for (int i = 0; i < imageCount; ++i)
                {
                    imageSources[i] = ImageSource.fromJson(mediaItem, imagesArray.getJSONObject(i));
                }
            }
        }
        catch (final JSONException e)
        {
            // Parse errors are only printed; construction still finishes.
            e.printStackTrace();
        }

        images = imageSources;

        FocalArea focalArea = null;

        // focal_area is optional; when absent or unparseable the field stays null and loadDrawable
        // falls back to caps or a plain bitmap.
        if(jsonObject.has("focal_area"))
        {
            try
            {
                focalArea = new FocalArea(jsonObject.getJSONObject("focal_area"));
            }
            catch (final JSONException e)
            {
                e.printStackTrace();
            }
        }

        this.focalArea = focalArea;
    }

    @Override
    public FocalArea getFocalArea()
    {
        return(focalArea);
    }

    @Override
    public ImageSource getImage(final Boolean selected)
    {
        if (images == null)
        {
            return(null);
        }
        else if (images.length == 1)
        {
            // A single variant is returned for any state and density without checking either.
            return(images[0]);
        }

        for (int i = 0; i < images.length; ++i)
        {
            final ImageDensity imageDensity = ImageDensity.forSystemDensity();

            // The first variant whose ratio equals the device density and whose selected flag
            // matches is chosen; a null state accepts either flag. With variants (system density,
            // true) and (system density, false), a request for false returns the second.
            if ((images[i].getRatio() == imageDensity) && ((selected == null) || (selected == images[i].getSelected())))
            {
                return(images[i]);
            }
        }

        // Reached when two or more variants exist but none fits the device density and state.
        throw new RuntimeException("image not found");
    }

    public JSONArray toJsonArray() throws JSONException
    {
        final JSONArray jsonArray;

        jsonArray = new JSONArray();

        for (int i = 0; i < images.length; ++i)
        {
            jsonArray.put(images[i].toJson());
        }

        return(jsonArray);
    }

    public boolean isTiled()
    {
        for (int i = 0; i < images.length; ++i)
        {
            // One URI-based variant is enough to report the description as tiled.
            if (images[i].isUriBased())
            {
                return(true);
            }
        }

        return(false);
    }

    public boolean requiresStateList()
    {
        for(final ImageSource source : images)
        {
            // Any variant with a selected flag makes loadDrawable, called with a null state, load
            // the true and false variants and combine them.
            if(source.getSelected() != null)
            {
                return(true);
            }
        }

        return(false);
    }

    public JavaScriptValue toJavaScriptValue()
    {
        final int count;

        count = images.length;

        final List<JavaScriptValue> imagesList;

        imagesList = new ArrayList<JavaScriptValue>();

        for (int i = 0; i < count; ++i)
        {
            imagesList.add(images[i].toJavaScriptValue());
        }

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

            for (final ImageSource source : images)
            {
                // The storage form uses toStorageJson per variant, while toJsonArray uses toJson;
                // a JSONException is rethrown unchecked.
                jsonArray.put(source.toStorageJson());
            }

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
