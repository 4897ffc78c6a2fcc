// Host stand-in (test classpath only): replaces the device's EGL, which has no JVM build.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/**
 * Test-classpath replacement for android-all's EGLContextImpl: javax.microedition.khronos.egl.EGL10's static
 * initializer does new EGLContextImpl(-1) (EGL_NO_CONTEXT), and the real one creates a GLImpl whose static
 * initializer calls JNI (UnsatisfiedLinkError GLImpl._nativeClassInit). See EGLImpl.
 */
public class EGLContextImpl extends EGLContext {
    long mEGLContext;

    public EGLContextImpl(long ctx) { mEGLContext = ctx; }

    /**
     * Returns null, where the real class gives a GL object.
     */
    @Override public GL getGL() { return null; }

    @Override public boolean equals(Object o) {
        return o instanceof EGLContextImpl && ((EGLContextImpl) o).mEGLContext == mEGLContext;
    }

    @Override public int hashCode() { return Long.hashCode(mEGLContext); }
}
