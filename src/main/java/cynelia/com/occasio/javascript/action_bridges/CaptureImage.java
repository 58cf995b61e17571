/*
 * Takes a photo with the device camera app, stores it under the app's files "images" directory and
 * hands the result to a JavaScript completion handler. performAction returns false when no camera
 * app exists, null when no output file or URI could be made, and true once the camera is launched.
 * A LifecycleDelegate registered with LifecycleDispatcher before launch receives the activity
 * result. It then calls the handler with an image value on success, or with nothing otherwise, and
 * unregisters itself.
 */
package cynelia.com.occasio.javascript.action_bridges;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.data.individual.image.EmbeddedImage;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.storyboard.EventContext;
import cynelia.com.occasio.ui.DelegateActivity;
import cynelia.com.occasio.ui.LifecycleDispatcher;
import cynelia.com.occasio.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class CaptureImage extends JavaScriptBridge {
    public static final String TAG = "CaptureImage";

    public static final String TYPE = "capture_image";

    @Override
    public JavaScriptValue performAction(final JavaScriptValue javaScriptValue) {
        Context context = BaseOccasioApplication.getContext();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Checks that some installed activity can handle the capture intent, so
        // startActivityForResult is not called with nothing to resolve it.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            Log.e(TAG, "No camera app found");
            return JavaScriptValueFactory.create(false);
        }

        File imageDir = new File(FileUtils.getFilesDirectory(), "images");
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        // createTempFile adds a generated part between this prefix and ".jpg", so two captures
        // within the same second still get distinct files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        String imageFileName = "selfie_" + timeStamp;
        Uri captureUri = null;
        try {
            File dest = File.createTempFile(imageFileName, ".jpg", imageDir);
            // The authority passed is the package name, so it must match the authority of the
            // FileProvider that serves this directory.
            captureUri = FileProvider.getUriForFile(context, context.getPackageName(), dest);

        } catch (IOException e) {
            e.printStackTrace();
        }

        if (null == captureUri) {
            Log.e(TAG, "null == mCaptureUri");
            return null;
        }

        final Map<String, JavaScriptValue> map = javaScriptValue.asMap();
        final JavaScriptValue completionHandler = map.get("completionHandler");

        JavaScriptFunction callback = completionHandler.asFunction();

        // The listener is registered before the camera starts, so the result cannot arrive while
        // no listener exists; the strong reference keeps it alive until onCaptureImage removes it.
        LifecycleDispatcher.getInstance().addStrongListener(new LifecycleDelegate(JavaScriptEnvironment.getInstance().getEventContext(), callback, captureUri));

        // EXTRA_OUTPUT makes the camera write the full image to this URI. That is why the success
        // path reuses mCaptureUri instead of reading the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        Log.v(TAG, "onCaptureImage uri: " + captureUri);

        JavaScriptEnvironment.getInstance().getEventContext().getParent().getModalActivity().startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);

        return JavaScriptValueFactory.create(true);
    }


    private static class LifecycleDelegate extends Handlers.Completion implements LifecycleDispatcher.ActivityListener {

        private final Uri mCaptureUri;

        private LifecycleDelegate(final EventContext eventContext, final JavaScriptFunction completionHandler, final Uri captureUri) {
            super(eventContext, completionHandler);
            mCaptureUri = captureUri;
        }

        /**
         * Any result other than RESULT_OK, such as the user cancelling, completes with no value;
         * RESULT_OK completes with an image value for the saved file.
         */
        private void onCaptureImage(int resultCode) {

            if (resultCode != Activity.RESULT_OK) {
                finish();
            }
            else {
                finish((new ImageDataType<>(new EmbeddedImage(mCaptureUri))).createJavaScriptValue());
            }

            LifecycleDispatcher.getInstance().removeListener(this);
        }

        @Override
        public void onCreate(DelegateActivity delegateActivity) {

        }

        @Override
        public void onStart(DelegateActivity delegateActivity) {

        }

        @Override
        public void onResume(DelegateActivity delegateActivity) {

        }

        @Override
        public void onPause(DelegateActivity delegateActivity) {

        }

        @Override
        public void onStop(DelegateActivity delegateActivity) {

        }

        @Override
        public void onDestroy(DelegateActivity delegateActivity) {

        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only REQUEST_IMAGE_CAPTURE is handled; for other request codes the listener stays
            // registered and keeps waiting.
            switch (requestCode) {
                case REQUEST_IMAGE_CAPTURE:
                    onCaptureImage(resultCode);
                    break;
                default:
                    Log.i(TAG, "onActivityResult, unsupported requestCode: " + requestCode);
            }
        }

        @Override
        public void onRequestPermissionsResult() {

        }
    }

    /**
     * This request code ties startActivityForResult to the matching case in onActivityResult.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;
}
