/*
 * Shows a full-area camera preview that reads QR codes and turns each decoded text into a
 * "scan_code" action on its properties. Building it asks the modal activity for camera permission
 * and registers the view with the interface fragment, so fragment lifecycle calls reach it. Pause
 * and resume stop and restart the camera. The other lifecycle callbacks are handed on to
 * FragmentHooks. After each result the preview is resumed one second later, which is how further
 * scans are picked up.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.qr;

import android.Manifest;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.ui.DelegateFragment;
import cynelia.com.occasio.ui.FragmentHooks;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.ZXingScannerView;

import com.google.zxing.Result;

import java.util.HashMap;

import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.zxing.ZXingScannerView.ResultHandler;

public class CameraQrView extends ZXingScannerView<CameraQrViewProperties> implements IOccasioCompatible<CameraQrViewProperties>,
        ResultHandler, DelegateFragment.FragmentListener {
    private static final String TAG = "CameraQrView";

    private String mLastDetectQrText;

    CameraQrView(Parent parent, CameraQrViewProperties properties) {
        super(parent, properties);
        // 200 is the request code passed with the camera permission request.
        getModalActivity().requestPermission(Manifest.permission.CAMERA, 200);

        // Without this registration none of the onPause/onResume callbacks below would arrive, and
        // the camera would never be started.
        parent.getInterfaceFragment().addListener(this);
    }

    @Override
    protected IViewFinder createViewFinderView(Context context) {
        // Replaces the scanner's default framing overlay with one that draws nothing.
        return new BlankViewFinder(context);
    }

    /**
     * Viewfinder whose setupViewFinder does nothing and whose framing rect is the whole view, so
     * the scan area is not cropped to a centered box.
     */
    private static final class BlankViewFinder extends View implements IViewFinder {
        public BlankViewFinder(Context context) {
            super(context);
        }

        @Override
        public void setupViewFinder() {

        }

        @Override
        public Rect getFramingRect() {
            // Recomputed from the current size on each call, so a 1080x1920 view yields Rect(0, 0,
            // 1080, 1920).
            return new Rect(0, 0, getWidth(), getHeight());
        }
    }


    @Override
    public void handleResult(Result result) {
        // Kept in a field as well as being sent in the action parameters below.
        mLastDetectQrText = result.getText();
        Log.v(TAG, "qrCodeFound: " + mLastDetectQrText);
        HashMap parameterMap = new HashMap<>();
        // The action receives the decoded text under the key "Code", wrapped as a Text value.
        parameterMap.put("Code", new Text(mLastDetectQrText));

        getProperties().performAction(this, "scan_code", parameterMap);

        // Resume the camera preview after a short delay so further codes can be scanned
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                resumeCameraPreview(CameraQrView.this);
            }
        }, 1000);
    }

    @Override
    public void onPause() {
        stopCamera();           // Stop camera on pause
    }

    @Override
    public void onResume() {
        // The handler is set before the camera starts, so results decoded once it runs come back
        // to handleResult.
        setResultHandler(CameraQrView.this);
        startCamera();
    }

    @Override
    public void onAttach() {
        FragmentHooks.onFragmentAttach(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        FragmentHooks.onFragmentCreate(this, savedInstanceState);
    }

    @Override
    public void onStart() {
        FragmentHooks.onFragmentStart(this);
    }

    @Override
    public void onDestroy() {
        FragmentHooks.onFragmentDestroy(this);
    }


    @Override
    public void onStop() {
        FragmentHooks.onFragmentStop(this);
    }

    @Override
    public void onDetach() {
        FragmentHooks.onFragmentDetach(this);
    }

    @Override
    public void onLowMemory() {
        FragmentHooks.onFragmentLowMemory(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        FragmentHooks.onFragmentSaveState(this, outState);

    }
}
