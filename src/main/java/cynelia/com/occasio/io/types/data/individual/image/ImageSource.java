/*
 * Describes where one image comes from and how it is shown. The source is a named entry inside a
 * MediaItem (with mode, density ratio, selection flag and caps), a plain Android Uri, or a web
 * url. fromJson rebuilds a media or Uri source from stored JSON, while toJson, toStorageJson and
 * toJavaScriptValue serialize each kind under its own keys. Only the media kind carries mode, caps
 * and selection; the other two return null for these and None for the ratio.
 */
package cynelia.com.occasio.io.types.data.individual.image;

import android.net.Uri;

import cynelia.com.occasio.io.types.data.individual.image.transform.ImageTransform;
import cynelia.com.occasio.io.types.data.media.MediaItem;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ImageSource {

    public abstract Uri getUri();

    public abstract String getImageString();

    public abstract ImageDensity getRatio();

    public abstract MediaImageSource.ImageMode getMode();

    public abstract JSONObject toJson() throws JSONException;

    public static ImageSource fromJson(MediaItem mediaItem, JSONObject json) {

        // The image key decides the kind. When it is present, a MediaImageSource is built and the
        // uri key is ignored.
        String imageName = json.optString("image", null);
        if (imageName != null) {

            String mode = json.optString("mode");

            MediaImageSource.ImageMode imageMode;
            // Matching is exact and case-sensitive. A missing mode reads as the empty string and,
            // like any other text, gives Normal.
            switch (mode) {
                case "stretch":
                    imageMode = MediaImageSource.ImageMode.Stretch;
                    break;
                case "tile":
                    imageMode = MediaImageSource.ImageMode.Tile;
                    break;
                default:
                    imageMode = MediaImageSource.ImageMode.Normal;
                    break;
            }

            // A missing selected key gives null. A value that is not a JSON boolean, such as the
            // string "true", throws ClassCastException.
            Boolean selected = (Boolean)json.opt("selected");

            ImageTransform caps = null;
            if (json.has("caps")) {
                caps = new ImageTransform(json.optJSONObject("caps"));
            }

            // A missing ratio defaults to 0 and maps to None; a ratio of 2 maps to TwoTimes.
            ImageDensity ratio = ImageDensity.forMultiplier(json.optInt("ratio", 0));

            return new MediaImageSource(mediaItem, imageName,
                    imageMode, ratio, selected, caps
            );
        }

        // Without an image key, the uri text is parsed into a UriImageSource. This method never
        // builds a UrlImageSource.
        Uri uri = null;
        if (json.optString("uri") != null) {
            uri = Uri.parse(json.optString("uri"));
        }

        if (uri != null) {
            return new UriImageSource(uri);
        } else {
            throw new RuntimeException();
        }
    }

    public abstract JSONObject toStorageJson() throws JSONException;
    public abstract ImageTransform getCaps();
    public abstract Boolean getSelected();
    public abstract JavaScriptValue toJavaScriptValue();
    public abstract boolean isUriBased();

    public static class MediaImageSource extends ImageSource {

        private final String imageName;
        private final ImageDensity ratio;
        private final ImageMode mode;
        private final ImageTransform caps;
        private final MediaItem mediaItem;
        private final Boolean selected;

        public MediaImageSource(MediaItem mediaItem, String imageName,
                                ImageMode mode, ImageDensity ratio, Boolean selected,
                                ImageTransform caps) {
            this.mediaItem = mediaItem;
            this.imageName = imageName;
            this.mode = mode;
            this.ratio = ratio;
            this.selected = selected;
            this.caps = caps;
        }

        @Override
        public Uri getUri() {
            return mediaItem.getUri(imageName);
        }

        @Override
        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            // Only the name is written here; mode, ratio, selection and caps are left out.
            json.put("image", imageName);
            return json;
        }

        public String getImageString() {
            // Returns the MediaItem's text for the name, not the name itself.
            return mediaItem.getText(imageName);
        }

        @Override
        public ImageMode getMode() {
            return mode;
        }

        @Override
        public ImageTransform getCaps() {
            return this.caps;
        }

        @Override
        public ImageDensity getRatio() {
            return ratio;
        }

        @Override
        public Boolean getSelected() {
            return selected;
        }

        @Override
        public JavaScriptValue toJavaScriptValue() {
            HashMap<String, JavaScriptValue> map = new HashMap<>();
            // JavaScript sees only the image name, under the same image key that UriImageSource
            // uses.
            map.put("image", JavaScriptValueFactory.create(imageName));
            return JavaScriptValueFactory.create(map);
        }

        @Override
        public JSONObject toStorageJson() throws JSONException {
            JSONObject json = new JSONObject();

            json.put("image", imageName);
            // None is stored as 0 so that fromJson maps it back to None. Other densities store
            // their multiplier, so TwoTimes is stored as 2.
            json.put("ratio", ratio == ImageDensity.None ? 0 : ratio.getMultiplier());
            // With org.json, putting a null selected value removes the key, so a later fromJson
            // reads it back as null.
            json.put("selected", selected);
            return json;
        }

        @Override
        public boolean isUriBased() {
            return false;
        }

        public enum ImageMode {
            Normal,
            Tile,
            Stretch
        }
    }

    public static class UriImageSource extends ImageSource {

        private final Uri uri;

        public UriImageSource(Uri uri) {
            this.uri = uri;
        }

        @Override
        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            // Written under uri, the key fromJson reads when no image key is present.
            json.put("uri", uri.toString());
            return json;
        }

        public String getImageString() {
            return uri.toString();
        }

        @Override
        public ImageDensity getRatio() {
            return ImageDensity.None;
        }

        @Override
        public MediaImageSource.ImageMode getMode() {
            return null;
        }

        @Override
        public ImageTransform getCaps() {
            return null;
        }

        @Override
        public Boolean getSelected() {
            return null;
        }

        @Override
        public JSONObject toStorageJson() {
            // Nothing is stored for a Uri source, so the result is an empty object.
            return new JSONObject();
        }

        @Override
        public Uri getUri() {
            return uri;
        }

        @Override
        public JavaScriptValue toJavaScriptValue() {
            HashMap<String, JavaScriptValue> map = new HashMap<>();
            // Uses the image key, so EmbeddedImage's JavaScript constructor parses a non-http
            // string back into a UriImageSource.
            map.put("image", JavaScriptValueFactory.create(uri.toString()));
            return JavaScriptValueFactory.create(map);
        }

        @Override
        public boolean isUriBased() {
            return true;
        }
    }

    public static class UrlImageSource extends ImageSource {

        private final String url;

        public UrlImageSource(String url) {
            this.url = url;
        }

        @Override
        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("url", url);
            return json;
        }

        public String getImageString() {
            return url;
        }

        @Override
        public ImageDensity getRatio() {
            return ImageDensity.None;
        }

        @Override
        public MediaImageSource.ImageMode getMode() {
            return null;
        }

        @Override
        public ImageTransform getCaps() {
            return null;
        }

        @Override
        public Boolean getSelected() {
            return null;
        }

        @Override
        public JavaScriptValue toJavaScriptValue() {
            HashMap<String, JavaScriptValue> map = new HashMap<>();
            // Uses the url key, which EmbeddedImage's JavaScript constructor turns back into a
            // UrlImageSource.
            map.put("url", JavaScriptValueFactory.create(url));
            return JavaScriptValueFactory.create(map);
        }

        @Override
        public JSONObject toStorageJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("image", url);
            return json;
        }

        @Override
        public Uri getUri() {
            // A url source has no Uri, so callers must handle null here; the url itself comes from
            // getImageString.
            return null;
        }

        @Override
        public boolean isUriBased() {
            return false;
        }
    }

}
