/*
 * Wraps one of two image implementations, a media reference or an embedded image, behind a single
 * data type. It forwards JavaScript, primitive, parcel, secret and disposal calls to that
 * implementation. The CREATOR picks the implementation from the input's shape: a JavaScript string
 * or a UUID string means a media reference, while a JavaScript map or a JSON string means an
 * embedded image. Disposal is the point at which an implementation may write its media bundle.
 */
package cynelia.com.occasio.io.types.data.individual.image;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.api.retrofit.multipart.SecretProvider;
import cynelia.com.occasio.io.types.Disposable;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.image.description.ImageDescription;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.update_notifications.IUpdatables;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import cynelia.com.occasio.utils.ParcelUtils;

public class ImageDataType<T extends ImageDataType.Implementation<T, PrimitiveWrapper>, PrimitiveWrapper extends cynelia.com.occasio.io.types.PrimitiveWrapper>
        implements Type.Data<ImageDataType<T, PrimitiveWrapper>, PrimitiveWrapper>,
                   Disposable,
                   SecretProvider {

    public static final cynelia.com.occasio.io.types.Creator.Data<ImageDataType> CREATOR
            = new cynelia.com.occasio.io.types.Creator.Data<ImageDataType>() {

        @Override
        public ImageDataType createFromParcel(Parcel in) {
            return new ImageDataType(ParcelUtils.readParcelable(in, Implementation.class));
        }

        @Override
        public ImageDataType[] newArray(int size) {
            return new ImageDataType[size];
        }

        @Override
        public ImageDataType with(JavaScriptValue javaScriptValue) throws cynelia.com.occasio.io.types.Creator.InvalidPrimitive {

            // A JS string identifier gives a MediaReferenceImage, and a map such as {images:
            // [{url: ...}]} gives an EmbeddedImage. Any other kind of value returns null rather
            // than an error.
            if (javaScriptValue.isString()) {

                String localMediaIdentifier = javaScriptValue.asString();
                return new ImageDataType(new MediaReferenceImage(localMediaIdentifier));

            } else if (javaScriptValue.isMap()) {

                try {
                    return new ImageDataType(new EmbeddedImage(javaScriptValue));
                } catch (CorruptPrimitive ex) {
                    // A map without a usable images entry surfaces as InvalidPrimitive, with the
                    // original exception kept as the cause.
                    throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive(ex);
                }

            } else {
                return null;
            }
        }

        @Override
        public ImageDataType withPrimitive(cynelia.com.occasio.io.types.PrimitiveWrapper primitiveWrapper) {
            try {
                if (primitiveWrapper instanceof cynelia.com.occasio.io.types.PrimitiveWrapper.String) {

                    // Order matters here. A valid UUID is taken as a media identifier before any
                    // JSON parse is tried, so a UUID-shaped string is never treated as JSON.
                    String imageString = ((cynelia.com.occasio.io.types.PrimitiveWrapper.String) primitiveWrapper).getValue();

                    try {
                        UUID.fromString(imageString);
                        return new ImageDataType(new MediaReferenceImage(imageString));
                    } catch (Exception ex) {
                        try {
                            JSONObject jsonObject = new JSONObject(imageString);
                            // CorruptPrimitive from the constructor is not a JSONException, so it
                            // escapes to the outer catch and is rethrown unchanged.
                            return new ImageDataType(new EmbeddedImage(jsonObject));
                        } catch (JSONException e) {
                            // Text that is neither a UUID nor valid JSON is logged, and the method
                            // then returns null.
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A primitive that is not a string throws IncorrectPrimitiveType, which the
                    // outer catch rethrows.
                    throw new IncorrectPrimitiveType();
                }
                return null;
            } catch (Throwable throwable) {
                // Every throwable, checked or not, is rethrown as it is rather than wrapped.
                // Callers can therefore receive CorruptPrimitive or IncorrectPrimitiveType even
                // though withPrimitive declares neither.
                throw rethrowUnchecked(throwable);
            }
        }

        // Rethrows the given throwable without declaring it
        @SuppressWarnings("unchecked")
        private <E extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws E {
            // The cast to E is erased at runtime, so a checked exception leaves without a
            // compile-time declaration. The method never returns; its RuntimeException return type
            // only lets callers write throw.
            throw (E) throwable;
        }

    };

    private final T implementation;

    public ImageDataType(T implementation) {
        this.implementation = implementation;
    }

    // region SecretProvider
    @Override
    public cynelia.com.occasio.api.retrofit.multipart.Secret getSecret() {
        // Returns null for both MediaReferenceImage and EmbeddedImage.
        return implementation.getApiModel();
    }
    // endregion

    // region Differentiable

    @Override
    public boolean isEqualTo(ImageDataType<T, PrimitiveWrapper> that) {
        // A null argument, or an image of the other kind, gives false. With EmbeddedImage this is
        // always false, because its isSameAs never matches.
        return that != null && implementation.getClass() == that.implementation.getClass()
                && implementation.isSameAs(that.implementation);
    }

    // endregion

    // region Disposable

    @Override
    public void dispose() {
        // For an EmbeddedImage with a tiled description, this queues the write of manifest.json.
        // For a MediaReferenceImage it does nothing.
        implementation.saveMediaBundle();
    }

    // endregion

    // region Javascript init

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return implementation.createJavaScriptValue();
    }

    // endregion

    // region Primitives

    @Override
    public PrimitiveWrapper getPrimitiveWrapper() {
        return implementation.getPrimitiveWrapper();
    }

    public ImageDescription getImageDescription(IUpdatables updatables) {
        return implementation.getImageDescription(updatables);
    }

    // endregion

    // region Parcels

    @Override
    public int describeContents() {
        return Disposable.Methods.describeContents(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Hands the implementation to ParcelUtils as the payload. createFromParcel must read it
        // back through readParcelable with the same Implementation type.
        ParcelUtils.writeParcelable(dest, flags, implementation);
    }

    // endregion

    public interface Implementation<T extends Implementation<T, PrimitiveWrapper>, PrimitiveWrapper extends cynelia.com.occasio.io.types.PrimitiveWrapper> extends Parcelable {

        /**
         * isEqualTo calls this only after it has checked that both implementations have the same
         * class.
         */
        boolean isSameAs(T other);

        cynelia.com.occasio.api.retrofit.multipart.Secret getApiModel();

        void saveMediaBundle();

        PrimitiveWrapper getPrimitiveWrapper();

        JavaScriptValue createJavaScriptValue();

        /**
         * May return null, as MediaReferenceImage does while its media item or manifest is
         * unavailable.
         */
        ImageDescription getImageDescription(IUpdatables updatables);

    }

}
