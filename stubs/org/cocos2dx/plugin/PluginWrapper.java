/*
 * Stand-in for the cocos2d-x plugin-x bridge: keeps the context and the GL view it is handed.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class PluginWrapper {
    private static Context sContext;
    private static GLSurfaceView sGLSurfaceView;

    public static void init(Context context) {
        sContext = context;
    }

    public static void setGLSurfaceView(GLSurfaceView view) {
        sGLSurfaceView = view;
    }

    public static GLSurfaceView getGLSurfaceView() {
        return sGLSurfaceView;
    }
}
