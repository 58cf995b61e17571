/*
 * Refers to an image stored as a media item by its identifier, and builds a MultiImageDescription
 * from that item's manifest on demand. The description is cached until invalidate clears it. Only
 * the identifier is parcelled, compared and handed to JavaScript, so the CREATOR and
 * ImageDataType's string handling can rebuild an equal reference.
 */
package cynelia.com.occasio.io.types.data.individual.image;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import cynelia.com.occasio.api.retrofit.multipart.Secret;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.image.description.ImageDescription;
import cynelia.com.occasio.io.types.data.individual.image.description.MultiImageDescription;
import cynelia.com.occasio.io.types.data.media.MediaDataType;
import cynelia.com.occasio.io.types.data.media.MediaItem;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.update_notifications.IUpdatables;

public class MediaReferenceImage extends MediaDataType
        implements ImageDataType.Implementation<MediaReferenceImage,PrimitiveWrapper.String> {

    public static final Parcelable.Creator<MediaReferenceImage> CREATOR
            = new cynelia.com.occasio.io.types.Creator<MediaReferenceImage>() {

        @Override
        public MediaReferenceImage createFromParcel(Parcel in) {
            return new MediaReferenceImage(in.readString());
        }

        @Override
        public MediaReferenceImage[] newArray(int size) {
            return new MediaReferenceImage[size];
        }

    };

    /**
     * Built from the manifest on the first successful read, and reset to null by invalidate.
     */
    private ImageDescription cachedDescription;

    public MediaReferenceImage(String localMediaIdentifier) {
        super(localMediaIdentifier);
    }

    // region Secret-based init

    @Override
    public Secret getApiModel() {
        // A media reference has no API model, so getSecret on the wrapper yields null.
        return null;
    }

    // endregion

    // region Differentiable

    @Override
    public boolean isEqualTo(Type.Any that) {
        // Any other Type.Any subtype yields false, as does a null argument.
        return that instanceof MediaReferenceImage && isSameAs((MediaReferenceImage) that);
    }

    @Override
    public boolean isSameAs(MediaReferenceImage that) {
        // Two references match when their identifiers are equal or both null. A null argument
        // gives false.
        return that != null && (
                identifier == null && that.identifier == null ||
                identifier != null && identifier.equals(that.identifier));
    }

    // endregion

    // region Javascript init

    @Override
    public JavaScriptValue createJavaScriptValue() {
        // The identifier becomes a plain JavaScript string, which ImageDataType's CREATOR maps
        // back to a MediaReferenceImage.
        return JavaScriptValueFactory.create(identifier);
    }

    @Override
    protected void invalidate() {
        // The superclass runs first. The cache is then dropped, so the next getImageDescription
        // rebuilds from the current manifest.
        super.invalidate();
        cachedDescription = null;
    }

    // endregion

    // region Disposable

    @Override
    public void saveMediaBundle() {

    }

    // endregion

    // region Primitives

    @Override
    public ImageDescription getImageDescription(IUpdatables updatables) {

        // A null result is not cached, so every call retries until the media item and its manifest
        // exist. Callers must handle null. Every reader subscribes to the media item's updates.
        MediaItem mMediaItem = getMediaItem(updatables);
        if (cachedDescription == null) {

            if (mMediaItem != null && mMediaItem.getManifestJson() != null) {
                // Once built, later calls return the cached object without checking whether the
                // manifest has changed.
                cachedDescription = new MultiImageDescription(mMediaItem, mMediaItem.getManifestJson());
            } else {
                Log.v("MediaReferenceImage", "mMediaItem == null - " + identifier + " = " + (mMediaItem != null ? mMediaItem.toString() : "null"));
            }
        }
        return cachedDescription;
    }

    // endregion

    // region Parcels

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the identifier is written. createFromParcel reads it back, and the new instance
        // starts with an empty cache.
        dest.writeString(identifier);
    }

    // endregion

}
