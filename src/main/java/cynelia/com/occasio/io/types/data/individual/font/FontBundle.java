/*
 * Loads the font table from a media item's manifest and hands out Typefaces by logical name,
 * caching at two levels. forMedia keeps one bundle per resource string in a static map, and each
 * bundle keeps loaded Typefaces keyed by the value that the manifest's "fonts" object maps a name
 * to.
 */
package cynelia.com.occasio.io.types.data.individual.font;

import android.graphics.Typeface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cynelia.com.occasio.data_management.DataRepository;
import cynelia.com.occasio.io.types.data.media.MediaItem;
import cynelia.com.occasio.utils.JsonMaps;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FontBundle {
    /**
     * Process-wide, and entries are never removed. A bundle whose manifest failed to parse is
     * stored as null, so later calls for that resource return null without retrying.
     */
    private static HashMap<String, FontBundle> cache = new HashMap<String, FontBundle>();

    private Map<String, String> fontNames;
    private Map<String, Typeface> typefaces;
    private MediaItem media;

    @Nullable
    public static FontBundle forMedia(final @NonNull String resource) {
        if (cache.containsKey(resource)) {
            return cache.get(resource);
        }

        final MediaItem media = DataRepository.findCurrentMediaItem(resource);
        // Missing media is not cached, so a later call can still find it once it exists.
        if (media == null) {
            return null;
        }

        FontBundle bundle = null;
        try {
            bundle = new FontBundle(media);
        } catch (final JSONException ignored) {
            ignored.printStackTrace();
        }
        cache.put(resource, bundle);
        return bundle;
    }

    private FontBundle(@NonNull final MediaItem mediaItem) throws JSONException {
        media = mediaItem;

        fontNames = new HashMap<String, String>();
        typefaces = new HashMap<String, Typeface>();

        final JSONObject manifest = mediaItem.getManifestJson();
        // Without a manifest both maps stay empty, and getTypeface returns null for every name.
        if (manifest == null) {
            return;
        }

        // Throws JSONException when the manifest has no "fonts" object; forMedia catches it.
        final JSONObject fonts = manifest.getJSONObject("fonts");
        fontNames = JsonMaps.toStringMap(fonts);
    }

    @Nullable
    public Typeface getTypeface(final @NonNull String name) {
        if (!fontNames.containsKey(name)) {
            return null;
        }

        // Keyed by the mapped value, so two names mapping to the same value share one loaded
        // Typeface.
        if (typefaces.containsKey(fontNames.get(name))) {
            return typefaces.get(fontNames.get(name));
        }

        final Typeface typeface = media.getTypeface(fontNames.get(name));
        // A null result is not cached, so the next call asks the media item again.
        if (typeface != null) {
            typefaces.put(fontNames.get(name), typeface);
        }
        return typeface;
    }
}
