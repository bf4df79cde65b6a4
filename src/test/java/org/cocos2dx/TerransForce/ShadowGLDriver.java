/*
 * Stand-in for the device's GL driver under Robolectric, for the start command's host and the
 * tests (robolectric.properties names it): Robolectric's EGL gives a context, but its GL answers
 * no strings. This one names a plain stand-in renderer with no extensions, so that code reading
 * them (IxbetraCollector's GPU data) runs.
 */
package org.cocos2dx.TerransForce;

import android.opengl.GLES10;
import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

@Implements(GLES10.class)
public class ShadowGLDriver {
    @Implementation
    protected static String glGetString(int name) {
        switch (name) {
            case GLES10.GL_VENDOR: return "stubs";
            case GLES10.GL_RENDERER: return "stand-in renderer";
            case GLES10.GL_VERSION: return "OpenGL ES 3.0 stand-in";
            default: return "";
        }
    }

    @Implements(GLES20.class)
    public static class ES20 extends ShadowGLES20 {
        @Implementation
        protected static String glGetString(int name) {
            return ShadowGLDriver.glGetString(name);
        }
    }
}
