/*
 * Stand-in for the cocos2d-x engine's activity: it builds the frame layout, puts the view that
 * onCreateView gives into it as the content, and keeps the context. No engine, no renderer.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.widget.FrameLayout;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public abstract class Cocos2dxActivity extends Activity {
    private static Context sContext = null;
    protected FrameLayout frameLayout = null;
    /** red, green, blue, alpha, depth, stencil bits of the GL context. */
    protected int[] mGLContextAttrs = {5, 6, 5, 0, 16, 8};

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        frameLayout = new FrameLayout(this);
        frameLayout.addView(onCreateView());
        setContentView(frameLayout);
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    public class Cocos2dxEGLConfigChooser implements GLSurfaceView.EGLConfigChooser {
        private final int[] attrs;

        public Cocos2dxEGLConfigChooser(int[] attrs) {
            this.attrs = attrs;
        }

        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            int[] spec = {EGL10.EGL_RED_SIZE, attrs[0], EGL10.EGL_GREEN_SIZE, attrs[1],
                    EGL10.EGL_BLUE_SIZE, attrs[2], EGL10.EGL_ALPHA_SIZE, attrs[3],
                    EGL10.EGL_DEPTH_SIZE, attrs[4], EGL10.EGL_STENCIL_SIZE, attrs[5], EGL10.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            return egl.eglChooseConfig(display, spec, configs, 1, count) && count[0] > 0 ? configs[0] : null;
        }
    }
}
