// Stand-in for the Zappar AR engine's GL config chooser (com.talnelix.ConfigChooser): part of the
// Zappar SDK, not served by Maven Central. Only the constructor com.talnelix.MySurface calls.
package com.talnelix;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks the first RGBA 8888 config with a depth buffer that the display offers.
 */
public class ConfigChooser implements GLSurfaceView.EGLConfigChooser {
    public ConfigChooser(int glVersion, int samples) {}

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] attributes = {EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        egl.eglChooseConfig(display, attributes, configs, 1, count);
        return count[0] > 0 ? configs[0] : null;
    }
}
