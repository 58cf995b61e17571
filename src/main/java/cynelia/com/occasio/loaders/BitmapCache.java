package cynelia.com.occasio.loaders;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.data.individual.image.ImageDensity;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.google.CustomAssetsTileProvider;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Loads bitmaps through Picasso (assets, files, content and web addresses, and the map tiles of
 * CustomAssetsTileProvider) and keeps them in memory keyed by address and density. A bitmap
 * loaded for a density carries that density, so drawables scale it to the screen.
 */
public class BitmapCache {

    private static BitmapCache instance;

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /**
     * Picasso holds targets weakly, so pending ones are kept here until they finish.
     */
    private final Set<Target> pending = new HashSet<>();

    private Picasso picasso;

    private BitmapCache() {}

    private synchronized Picasso picasso() {
        if (picasso == null) {
            picasso = new Picasso.Builder(BaseOccasioApplication.getContext())
                    .addRequestHandler(new CustomAssetsTileProvider.TileRequestHandler())
                    .build();
        }
        return picasso;
    }

    private static String key(String imageString, ImageDensity density) {
        return density == null ? imageString : density.name() + ":" + imageString;
    }

    private static Bitmap withDensity(Bitmap bitmap, ImageDensity density) {
        if (bitmap != null && density != null) {
            bitmap.setDensity(density.getDpi());
        }
        return bitmap;
    }

    /**
     * Delivers the bitmap to the callback on the main thread, from memory when it is there.
     */
    public void load(String imageString, final ImageDensity density, final Request.RequestCallback<Bitmap> callback) {
        if (imageString == null || imageString.isEmpty()) {
            callback.handleFailure();
            return;
        }
        final String key = key(imageString, density);
        final Bitmap cached = cache.get(key);
        if (cached != null) {
            callback.handleSuccess(cached);
            return;
        }

        final Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                pending.remove(this);
                cache.put(key, withDensity(bitmap, density));
                callback.handleSuccess(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                pending.remove(this);
                callback.handleFailure();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        pending.add(target);
        picasso().load(imageString).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(target);
    }

    /**
     * Reads the bitmap at once, from memory or by loading it on the calling thread (which must not
     * be the main thread); null when it cannot be read.
     */
    public Bitmap getCached(String imageString, ImageDensity density) {
        if (imageString == null || imageString.isEmpty()) {
            return null;
        }
        final String key = key(imageString, density);
        Bitmap bitmap = cache.get(key);
        if (bitmap == null) {
            try {
                bitmap = withDensity(picasso().load(imageString).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).get(), density);
            } catch (IOException e) {
                return null;
            }
            if (bitmap != null) {
                cache.put(key, bitmap);
            }
        }
        return bitmap;
    }

    public Bitmap get(String imageString) {
        return getCached(imageString, null);
    }
}
