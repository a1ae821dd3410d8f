// Stand-in for MediaPipe's EglManager: an EGL14 context sharing the parent's, and offscreen
// surfaces to make it current on.
package com.google.mediapipe.glutil;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

public class EglManager {
    private final EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
    private final EGLConfig[] config = new EGLConfig[1];
    private final EGLContext context;

    public EglManager(Object parentContext) {
        EGL14.eglInitialize(display, new int[2], 0, new int[2], 1);
        EGL14.eglChooseConfig(display, new int[] {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE}, 0, config, 0, 1, new int[1], 0);
        context = EGL14.eglCreateContext(display, config[0],
                parentContext == null ? EGL14.EGL_NO_CONTEXT : (EGLContext) parentContext,
                new int[] {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
    }

    public EGLContext getContext() {
        return context;
    }

    public long getNativeContext() {
        return context.getNativeHandle();
    }

    public void makeCurrentOffscreen(int width, int height) {
        EGLSurface surface = EGL14.eglCreatePbufferSurface(display, config[0],
                new int[] {EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
        EGL14.eglMakeCurrent(display, surface, surface, context);
    }
}
