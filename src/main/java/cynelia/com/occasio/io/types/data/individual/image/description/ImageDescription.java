/*
 * Describes an image that may come in several variants and turns the chosen one into an Android
 * Drawable or Bitmap. Subclasses pick an ImageSource for a selected state, give an optional focal
 * area and serialize themselves. loadDrawable fetches the source's bitmap through the shared
 * BitmapCache and wraps it according to the source's mode, caps and focal area, or joins a checked
 * and a default variant through StateListCallback. loadIntoViewWith builds on loadDrawable and
 * places the result on an ImageView.
 */
package cynelia.com.occasio.io.types.data.individual.image.description;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.widget.ImageView;

import cynelia.com.occasio.io.types.data.individual.image.ImageSource;
import cynelia.com.occasio.io.types.data.individual.image.ImageSource.MediaImageSource.ImageMode;
import cynelia.com.occasio.io.types.data.individual.image.filters.ImageFilters;
import cynelia.com.occasio.io.types.data.individual.image.transform.ImageTransform;
import cynelia.com.occasio.io.types.data.individual.image.focal.FocalArea;
import cynelia.com.occasio.io.types.data.individual.image.focal.FocalAreaDrawable;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.loaders.BitmapCache;
import cynelia.com.occasio.loaders.ImageLoadCallback;
import cynelia.com.occasio.loaders.Request;
import cynelia.com.occasio.loaders.Request.RequestCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ImageDescription
{
    /**
     * Returns the variant for the given selected state; null asks for no particular state.
     */
    abstract public ImageSource getImage(final Boolean selected);
    abstract public FocalArea getFocalArea();
    abstract public JSONArray toJsonArray() throws JSONException;
    abstract public boolean isTiled();
    /**
     * When true and loadDrawable gets a null state, the true and false variants are loaded
     * separately and combined into a StateListDrawable instead of loading one image.
     */
    abstract public boolean requiresStateList();
    abstract public JavaScriptValue toJavaScriptValue();
    abstract public JSONObject toJson();

    /**
     * Gathers the two drawables of a state-list load: success is reported once both have arrived,
     * and failure is reported at the first child failure; the done flag stops any report after
     * that failure.
     */
    static private abstract class StateListCallback extends  RequestCallback<StateListDrawable>
    {
        private boolean done = false;
        private Drawable checkedDrawable;
        private Drawable defaultDrawable;

        final private RequestCallback<Drawable> checkedCallback = new RequestCallback<Drawable>()
        {
            @Override
            public void onFailure()
            {
                fail();
            }

            @Override
            public void onSuccess(final Drawable result)
            {
                checkedDrawable = result;
                composeIfReady();
            }

            @Override
            protected void onCancelled()
            {
            }
        };

        final private RequestCallback<Drawable> defaultCallback = new RequestCallback<Drawable>()
        {
            @Override
            public void onFailure()
            {
                fail();
            }

            @Override
            public void onSuccess(final Drawable result)
            {
                defaultDrawable = result;
                composeIfReady();
            }

            @Override
            protected void onCancelled()
            {
            }
        };

        private void fail()
        {
            if(!done)
            {
                done = true;
                handleFailure();
            }
        }

        @SuppressWarnings("deprecation")
        private void composeIfReady()
        {
            // Both drawables must be present, so whichever child finishes second triggers the
            // composition, whatever order the loads complete in.
            if((!done) && ( checkedDrawable != null) && (defaultDrawable != null))
            {
                final StateListDrawable drawable = new StateListDrawable();

                // The checked entry goes in before the wild card because StateListDrawable uses
                // the first matching entry and WILD_CARD matches every state; in the reverse order
                // the checked image would never show.
                drawable.addState(new int[] {android.R.attr.state_checked}, checkedDrawable);
                drawable.addState(StateSet.WILD_CARD, defaultDrawable);

                handleSuccess(drawable);
            }
        }
    }

    public Request loadDrawable(final Boolean selected, final Resources resources, final RequestCallback<Drawable> callback)
    {
        // If we require a stateList, then do one level of indirection to force the stateList.

        if(requiresStateList() && (selected == null))
        {
            // Forwards the composed result, cancellation and failure to the caller's Drawable
            // callback, and is itself returned as the request handle.
            final StateListCallback stateListCallback = new StateListCallback()
            {
                @Override
                protected void onSuccess(final StateListDrawable result)
                {
                    callback.handleSuccess(result);
                }

                @Override
                protected void onCancelled()
                {
                    callback.handleCancelled();
                }

                @Override
                protected void onFailure()
                {
                    callback.handleFailure();
                }
            };

            // The non-null state skips this branch on the recursive calls, so each loads one plain
            // variant; both loads start at once and may finish in either order.
            loadDrawable(true, resources, stateListCallback.checkedCallback);
            loadDrawable(false, resources, stateListCallback.defaultCallback);

            return(stateListCallback);
        }

        final ImageSource source;
        final FocalArea focalArea;

        source = getImage(selected);
        focalArea = getFocalArea();

        final RequestCallback<Bitmap> request = new RequestCallback<Bitmap>()
        {
            @SuppressWarnings("deprecation")
            @Override
            public void onSuccess(final Bitmap bitmap)
            {
                final ImageTransform transform;

                transform = source.getCaps();

                if (source.getMode() != ImageMode.Tile)
                {
                    // If we have caps, use them. Otherwise, if we have a focal area too use the focal area, otherwise fall back the standard drawable.

                    if (transform != null)
                    {
                        // Caps take precedence, so a source with both caps and a focal area is
                        // rendered through ImageFilters and the focal area goes unused.
                        callback.handleSuccess(ImageFilters.apply(resources, bitmap, source.getRatio(), transform));
                    }
                    else if (focalArea != null)
                    {
                        callback.handleSuccess(new FocalAreaDrawable(bitmap, focalArea));
                    } else
                    {
                        callback.handleSuccess(new BitmapDrawable(resources, bitmap));
                    }
                }
                else
                {
                    // Tiled sources skip caps and focal area and become a BitmapDrawable repeating
                    // along X only, which loadIntoViewWith recognizes by that tile mode.
                    final BitmapDrawable drawable;

                    drawable = new BitmapDrawable(resources, bitmap);
                    drawable.setTileModeX(Shader.TileMode.REPEAT);

                    callback.handleSuccess(drawable);
                }
            }

            @Override
            protected void onCancelled()
            {
                callback.handleCancelled();
            }

            @Override
            public void onFailure()
            {
                callback.handleFailure();
            }
        };

        // The load is keyed by the source's image string and density ratio, and the callback
        // object doubles as the request returned to the caller.
        BitmapCache.getInstance().load(source.getImageString(), source.getRatio(), request);

        return(request);
    }

    public Request loadIntoView(final Boolean selected, final ImageView view)
    {
        return(loadIntoViewWith(selected, view, new ImageLoadCallback.DefaultImageLoadListener()));
    }

    public Request loadIntoViewWith(final Boolean selected, final ImageView view, final ImageLoadCallback callback)
    {
        return(loadDrawable(selected, view.getResources(), new RequestCallback<Drawable>()
        {
            @SuppressWarnings("deprecation")
            @Override
            public void onSuccess(final Drawable drawable)
            {
                // If we have a ninepatch drawable, let it figure out its own tiling.

                if (drawable instanceof NinePatchDrawable)
                {
                    view.setScaleType(ImageView.ScaleType.FIT_XY);
                }

                final Shader.TileMode tileModeX;

                // Only a BitmapDrawable carries a tile mode here; state lists, nine-patches and
                // other drawables yield null and end up as the image drawable.
                tileModeX = (drawable instanceof BitmapDrawable) ? ((BitmapDrawable) drawable).getTileModeX() : null;

                if (tileModeX != null && tileModeX == Shader.TileMode.REPEAT)
                {
                    // A repeating drawable goes to the background so it tiles across the view's
                    // bounds instead of being scaled as image content.
                    view.setBackground(drawable);
                }
                else
                {
                    view.setImageDrawable(drawable);
                }

                callback.onSuccess();
            }

            @Override
            protected void onCancelled()
            {
                callback.onCancelled();
            }

            @Override
            public void onFailure()
            {
                callback.onFailure();
            }
        }));
    }

    /**
     * Fetches the raw bitmap of the chosen variant with no wrapping, tiling, caps or state list.
     */
    public void loadBitmap(final Boolean selected, final RequestCallback<Bitmap> callback)
    {
        final ImageSource source;

        source = getImage(selected);

        BitmapCache.getInstance().load(source.getImageString(), source.getRatio(), callback);
    }

    /**
     * Reads only what BitmapCache already holds for the variant's image string and ratio; no load
     * is started.
     */
    public Bitmap getBitmap(final Boolean selected)
    {
        final ImageSource source;

        source = getImage(selected);

        return(BitmapCache.getInstance().getCached(source.getImageString(), source.getRatio()));
    }
}
