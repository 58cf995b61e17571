package cynelia.com.app;

import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.ui.DelegateActivity;
import cynelia.com.occasio.ui.LifecycleDispatcher;

import com.talnelix.MySurface;

/**
 * Bridge for "zappar". It opens the Zappar AR view over the screen the script runs in: the camera
 * preview surface, with the engine's transparent GL surface on top, and keeps the GL surface in
 * step with the app's pause and resume. The script gets no value back.
 */
public class ZapparBridge extends JavaScriptBridge {
    private static final int GL_VERSION = 2;

    @Override
    public JavaScriptValue performAction(JavaScriptValue arguments) {
        Activity activity = JavaScriptEnvironment.getInstance().getEventContext().getParent().getActivity();

        SurfaceView cameraView = new SurfaceView(activity);
        MySurface surface = new MySurface(activity, cameraView, GL_VERSION);

        FrameLayout layout = new FrameLayout(activity);
        layout.addView(cameraView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(surface, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LifecycleDispatcher.getInstance().addStrongListener(new SurfaceLifecycle(surface));
        return null;
    }

    /**
     * Pauses and resumes the GL surface with the app, and lets go of it when the app's last
     * activity is destroyed.
     */
    private static class SurfaceLifecycle implements LifecycleDispatcher.ActivityListener {
        private final MySurface surface;

        private SurfaceLifecycle(MySurface surface) {
            this.surface = surface;
        }

        @Override
        public void onResume(DelegateActivity activity) {
            surface.onResume();
        }

        @Override
        public void onPause(DelegateActivity activity) {
            surface.onPause();
        }

        @Override
        public void onDestroy(DelegateActivity activity) {
            LifecycleDispatcher.getInstance().removeListener(this);
        }

        @Override
        public void onCreate(DelegateActivity activity) {}

        @Override
        public void onStart(DelegateActivity activity) {}

        @Override
        public void onStop(DelegateActivity activity) {}

        @Override
        public void onRequestPermissionsResult() {}

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {}
    }
}
