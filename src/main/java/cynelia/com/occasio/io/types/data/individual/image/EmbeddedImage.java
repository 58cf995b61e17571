package cynelia.com.occasio.io.types.data.individual.image;

import android.net.Uri;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import cynelia.com.occasio.api.retrofit.multipart.Secret;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.data.individual.image.description.ImageDescription;
import cynelia.com.occasio.io.types.data.individual.image.description.SingleImageDescription;
import cynelia.com.occasio.io.types.data.media.MediaItem;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.javascript.JavaScriptUtil;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.update_notifications.DefaultUpdatables;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.FileUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmbeddedImage implements ImageDataType.Implementation<EmbeddedImage, PrimitiveWrapper.String> {

    public static final Parcelable.Creator<EmbeddedImage> CREATOR
            = new cynelia.com.occasio.io.types.Creator<EmbeddedImage>() {

        @Override
        public EmbeddedImage createFromParcel(Parcel in) {
            return new EmbeddedImage(in.readString());
        }

        @Override
        public EmbeddedImage[] newArray(int size) {
            return new EmbeddedImage[size];
        }

    };

    /**
     * Raw string the description was built from. It is the only value parcelled, so it must be
     * kept alongside the description.
     */
    private final String imageSource;
    private final ImageDescription imageDescription;

    // region Secret-based init

    public EmbeddedImage(JSONObject json) throws CorruptPrimitive {
        // Only images[0] is used. A missing or empty array, a first entry that is not an object,
        // or an entry with neither key throws CorruptPrimitive.
        JSONArray images = json.optJSONArray("images");
        if (images == null || images.length() == 0) {
            throw new CorruptPrimitive();
        }

        JSONObject image = images.optJSONObject(0);
        if (image == null) {
            throw new CorruptPrimitive();
        }

        if (image.has("url")) {
            imageSource = image.optString("url");
            imageDescription = new SingleImageDescription(new ImageSource.UrlImageSource(imageSource));
        } else if (image.has("image")) {
            imageSource = image.optString("image");
            if (imageSource != null && (imageSource.startsWith("http://") || imageSource.startsWith("https://"))) {
                imageDescription = new SingleImageDescription(new ImageSource.UrlImageSource(imageSource));
            } else {
                imageDescription = new SingleImageDescription(new ImageSource.UriImageSource(Uri.parse(imageSource)));
            }
        } else {
            throw new CorruptPrimitive();
        }
    }

    @Override
    public Secret getApiModel() {
        // An embedded image has no API model, so getSecret on the wrapper yields null.
        return null;
    }

    // endregion

    // region Differentiable

    @Override
    public boolean isSameAs(EmbeddedImage that) {
        // Never reports a match, not even against the same instance.
        return false;
    }

    // endregion

    // region Javascript init

    public EmbeddedImage(JavaScriptValue jov) throws CorruptPrimitive {
        // Mirrors the JSON constructor key for key. A map from UrlImageSource.toJavaScriptValue
        // ({url: ...}) rebuilds a url source, and one from UriImageSource ({image: ...}) with a
        // non-http string rebuilds a Uri source.
        JavaScriptValue[] imagesJs = JavaScriptUtil.getArray(jov.asMap(), "images");

        if (imagesJs == null || imagesJs.length == 0) {
            throw new CorruptPrimitive();
        }

        Map<String, JavaScriptValue> image = imagesJs[0].asMap();

        if (image == null) {
            throw new CorruptPrimitive();
        }

        if (image.containsKey("url")) {
            imageSource = JavaScriptUtil.getString(image, "url");
            imageDescription = new SingleImageDescription(new ImageSource.UrlImageSource(imageSource));
        } else if(image.containsKey("image")){
            imageSource = JavaScriptUtil.getString(image, "image");
            if (imageSource != null && (imageSource.startsWith("http://") || imageSource.startsWith("https://"))) {
                imageDescription = new SingleImageDescription(new ImageSource.UrlImageSource(imageSource));
            } else {
                imageDescription = new SingleImageDescription(new ImageSource.UriImageSource(Uri.parse(imageSource)));
            }
        } else {
            throw new CorruptPrimitive();
        }
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        // This class ignores the updatables argument, so the default instance only satisfies the
        // signature.
        return getImageDescription(DefaultUpdatables.INSTANCE).toJavaScriptValue();
    }

    // endregion

    @Override
    public void saveMediaBundle() {

        // Returns without writing anything unless the description reports that it is tiled.
        if (!imageDescription.isTiled()) {
            return;
        }

        // A new MediaItem supplies the target folder, and manifest.json is stored under it with
        // the description's array wrapped in an images key.
        MediaItem mediaItem = new MediaItem();
        try {
            final JSONObject json = new JSONObject();
            json.put("images", imageDescription.toJsonArray());

            final String outFilePath = mediaItem.getFolder() + "/manifest.json";

            Log.v("Image", "saveMediaBundle outFilePath: " + outFilePath);
            Log.v("Image", "saveMediaBundle to Save == " + json.toString());

            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one. The write is queued and happens after the current message finishes,
            // not before saveMediaBundle returns.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FileUtils.writeFile(json.toString(), outFilePath);
                }
            });
        } catch (JSONException e) {
            // A JSON failure is only printed: no file is written and the caller is not told.
            e.printStackTrace();
        }
    }

    /**
     * Called only when unparcelling. It always rebuilds a Uri-based source from the string,
     * whatever kind of source was parcelled.
     */
    private EmbeddedImage(String imageSource) {
        this.imageSource = imageSource;
        imageDescription = new SingleImageDescription(
                new ImageSource.UriImageSource(Uri.parse(imageSource)));
    }

    public EmbeddedImage(Uri uri) {
        // Stores the Uri's string form, so the parcel round trip through the private constructor
        // parses back the same Uri string.
        imageSource = uri.toString();
        imageDescription = new SingleImageDescription(
                new ImageSource.UriImageSource(uri));
    }

    // region Primitives

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        // The primitive is the description's JSON text. ImageDataType.withPrimitive sends any
        // string that is not a UUID to the JSON constructor above.
        return new PrimitiveWrapper.String(imageDescription.toJson().toString());
    }

    @Override
    public ImageDescription getImageDescription(IUpdatables updatables) {
        return imageDescription;
    }

    // endregion

    // region Parcels

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageSource);
    }

    // endregion

}
