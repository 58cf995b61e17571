/*
 * Frame that overlays a loading spinner on an image view and fills the image either from a
 * generated barcode or from an image description. At most one load request is kept at a time: each
 * bind cancels the previous request before starting a new one. The spinner is shown when a load
 * starts and hidden by the success or failure callback.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.View;

import androidx.core.widget.ContentLoadingProgressBar;

import cynelia.com.occasio.LayoutIds;
import cynelia.com.occasio.ViewIds;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.io.types.data.ui.BarcodeFormat;
import cynelia.com.occasio.loaders.CodeImageLoader;
import cynelia.com.occasio.loaders.ImageLoadCallback;
import cynelia.com.occasio.loaders.Request;
import cynelia.com.occasio.update_notifications.IUpdatables;

public class CustomImageView extends android.widget.FrameLayout implements ImageLoadCallback {

    private static final String TAG = "CustomImageView";
    protected final ImageView mContentImv;
    private final ContentLoadingProgressBar mLoadingProgressBar;

    public CustomImageView(Context context) {
        super(context);
        // Inflates the custom_imv layout into this frame. The two findViewById lookups below
        // depend on that layout holding both ids.
        inflate(getContext(), LayoutIds.custom_imv, this);
        mLoadingProgressBar = findViewById(ViewIds.pb_loading_overlay);
        mContentImv = findViewById(ViewIds.imv_content);
        mContentImv.setAdjustViewBounds(true);
    }

    /**
     * The load started most recently. It is cancelled when a new bind replaces it.
     */
    private Request currentRequest;

    public void bindBarcode(Text barcodeContent, BarcodeFormat barcodeFormat, int size) {
        // With null content or format the call returns at once, leaving the current image, spinner
        // and request as they are.
        if (barcodeContent == null || barcodeFormat == null)
            return;

        mLoadingProgressBar.setVisibility(View.VISIBLE);

        // FIT_XY stretches the code image to the view's bounds and replaces any scale type set
        // through setCropToFill.
        mContentImv.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);

        if(currentRequest != null)
            currentRequest.cancel();

        // The size argument is passed unchanged to the loader along with the text and the format's
        // ZXing equivalent.
        currentRequest = CodeImageLoader.getInstance().loadCodeImage(barcodeContent.getText(),
                barcodeFormat.getZxingFormat(), size, mContentImv, this);
    }

    public void bindColorOverlay(int color) {
        mContentImv.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void bindImage(ImageDataType imageDataType, IUpdatables mUpdateListener) {
        // Returns without starting a load when there is no image or it yields no description for
        // this listener.
        if (imageDataType == null || imageDataType.getImageDescription(mUpdateListener) == null)
            return;

        mLoadingProgressBar.setVisibility(View.VISIBLE);

        if(currentRequest != null)
            currentRequest.cancel();

        // getImageDescription is called again here rather than reusing the value checked above.
        currentRequest = imageDataType.getImageDescription(mUpdateListener)
                .loadIntoViewWith(null, mContentImv, CustomImageView.this);
    }

    public void clearImage() {
        // Only clears the bitmap. A running request and the spinner are left as they are.
        mContentImv.setImageBitmap(null);
    }

    @Override
    public void onCancelled() {
        // The spinner is left visible here: cancellation only happens when a bind starts a new
        // request, and that request has already shown it.
        Log.d(TAG, "Image load cancelled due to subsequent image request");
    }

    @Override
    public void onFailure() {
        mLoadingProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess() {
        mLoadingProgressBar.setVisibility(View.GONE);
    }

    public void removeColorOverlay() {
        mContentImv.clearColorFilter();
    }

    public void setCropToFill(boolean isCropToFill) {
        // CENTER_CROP fills the view and may clip edges. FIT_CENTER shows the whole image and may
        // letterbox.
        mContentImv.setScaleType(isCropToFill ? android.widget.ImageView.ScaleType.CENTER_CROP
                : android.widget.ImageView.ScaleType.FIT_CENTER);
    }

}
