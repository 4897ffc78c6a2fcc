// Host stand-in (test classpath only): replaces the device's GL driver.
package com.caltebex.roll;

import android.opengl.GLES20;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Makes android.opengl.GLES20 (called by libGDX's AndroidGL20) answer like a working GLES 2.0 driver.
 * Every GLES20 native that is not listed here is a Robolectric no-op returning 0 / false / null.
 * Replaces Robolectric's own ShadowGLES20, which only covers the int[] overloads, while libGDX uses the
 * IntBuffer overloads (glGetShaderiv, glGetProgramiv, glGenBuffers ...).
 * Registered for every test by src/test/resources/robolectric.properties: shadows=com.caltebex.roll.ShadowGLES20Driver
 */
@Implements(GLES20.class)
public class ShadowGLES20Driver {
    private static final AtomicInteger NAMES = new AtomicInteger(1);

    private static void gen(int n, IntBuffer out) {
        int p = out.position();
        for (int i = 0; i < n; i++) out.put(p + i, NAMES.getAndIncrement());
    }

    private static void gen(int n, int[] out, int offset) {
        for (int i = 0; i < n; i++) out[offset + i] = NAMES.getAndIncrement();
    }

    @Implementation protected static int glCreateShader(int type) { return NAMES.getAndIncrement(); }
    @Implementation protected static int glCreateProgram() { return NAMES.getAndIncrement(); }

    /**
     * Any shader reports GL_TRUE for compile status, unlike a real driver, which reports whether
     * compilation succeeded; other pnames leave params untouched.
     */
    @Implementation protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        if (pname == GLES20.GL_COMPILE_STATUS) params.put(params.position(), GLES20.GL_TRUE);
    }
    @Implementation protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
        if (pname == GLES20.GL_COMPILE_STATUS) params[offset] = GLES20.GL_TRUE;
    }
    @Implementation protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        if (pname == GLES20.GL_LINK_STATUS) params.put(params.position(), GLES20.GL_TRUE);
    }
    @Implementation protected static void glGetProgramiv(int program, int pname, int[] params, int offset) {
        if (pname == GLES20.GL_LINK_STATUS) params[offset] = GLES20.GL_TRUE;
    }
    @Implementation protected static String glGetShaderInfoLog(int shader) { return ""; }
    @Implementation protected static String glGetProgramInfoLog(int program) { return ""; }

    @Implementation protected static void glGenTextures(int n, IntBuffer textures) { gen(n, textures); }
    @Implementation protected static void glGenTextures(int n, int[] textures, int offset) { gen(n, textures, offset); }
    @Implementation protected static void glGenBuffers(int n, IntBuffer buffers) { gen(n, buffers); }
    @Implementation protected static void glGenBuffers(int n, int[] buffers, int offset) { gen(n, buffers, offset); }
    @Implementation protected static void glGenFramebuffers(int n, IntBuffer fbs) { gen(n, fbs); }
    @Implementation protected static void glGenFramebuffers(int n, int[] fbs, int offset) { gen(n, fbs, offset); }
    @Implementation protected static void glGenRenderbuffers(int n, IntBuffer rbs) { gen(n, rbs); }
    @Implementation protected static void glGenRenderbuffers(int n, int[] rbs, int offset) { gen(n, rbs, offset); }

    /**
     * This always reports a complete framebuffer, unlike a real driver, which returns the
     * framebuffer's actual status.
     */
    @Implementation protected static int glCheckFramebufferStatus(int target) { return GLES20.GL_FRAMEBUFFER_COMPLETE; }

    @Implementation protected static String glGetString(int name) {
        switch (name) {
            case GLES20.GL_VERSION: return "OpenGL ES 2.0 robolectric";
            case GLES20.GL_SHADING_LANGUAGE_VERSION: return "OpenGL ES GLSL ES 1.00";
            case GLES20.GL_VENDOR:
            case GLES20.GL_RENDERER: return "robolectric";
            default: return ""; // GL_EXTENSIONS
        }
    }

    /**
     * Unlisted pnames leave params as they were, whereas a real driver writes the queried value.
     */
    @Implementation protected static void glGetIntegerv(int pname, IntBuffer params) {
        int p = params.position();
        switch (pname) {
            case GLES20.GL_MAX_TEXTURE_SIZE: params.put(p, 4096); break;
            case GLES20.GL_MAX_TEXTURE_IMAGE_UNITS:
            case GLES20.GL_MAX_COMBINED_TEXTURE_IMAGE_UNITS: params.put(p, 16); break;
            case GLES20.GL_MAX_VERTEX_ATTRIBS: params.put(p, 16); break;
            default: break; // 0
        }
    }
}
