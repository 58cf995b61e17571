// Stand-in for the Zappar AR engine's renderer (com.talnelix.NativeRenderer with its native library):
// part of the Zappar SDK, not served by Maven Central. Only the members com.talnelix.MySurface uses.
package com.talnelix;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.SurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws nothing and takes the touches and keys MySurface hands it without acting on them.
 */
public class NativeRenderer implements GLSurfaceView.Renderer {
    public boolean f0active, f1active;
    public int f0touchX, f0touchY, f1touchX, f1touchY;
    public final Object touchLock = new Object();

    public NativeRenderer(Activity activity, SurfaceView view) {}

    public void backspacePress() {}

    public void keyPress(String key) {}

    public void onPause() {}

    public void onResume() {}

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {}

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {}

    @Override
    public void onDrawFrame(GL10 gl) {}
}
