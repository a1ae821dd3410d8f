/*
 * Turns camera frames into Bitmaps. setSurfaceTextureAndAttachToGLContext starts one
 * HandlerThread, makes an EglManager sharing parentContext current there and attaches the texture
 * to a GL texture. Each new frame is drawn through an external-OES shader to the full viewport,
 * read back with glReadPixels and copied into a new Bitmap. The Bitmap goes to the FrameProcessor
 * consumer and then to every bitmap callback, all on that thread. The consumer and callbacks must
 * be set before frames arrive, and close stops the thread.
 */
package com.renlara;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;

import com.google.mediapipe.components.FrameProcessor;
import com.google.mediapipe.glutil.EglManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

// Reads each camera frame of a SurfaceTexture into a Bitmap on its own GL thread.
public class RNHandTakephotosTextureConverter {
    /**
     * p packs one vertex: xy is the screen position, with y multiplied by f (1, or -1 when
     * flipping), and zw is the texture coordinate, mapped through the SurfaceTexture's transform
     * matrix m.
     */
    private static final String VERTEX = "attribute vec4 p; uniform mat4 m; uniform float f; varying vec2 t;"
            + "void main() { gl_Position = vec4(p.x, p.y * f, 0.0, 1.0); t = (m * vec4(p.zw, 0.0, 1.0)).xy; }";
    /**
     * Camera frames arrive as external OES textures, so the fragment shader needs this extension
     * and a samplerExternalOES.
     */
    private static final String FRAGMENT = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float; varying vec2 t; uniform samplerExternalOES s;"
            + "void main() { gl_FragColor = texture2D(s, t); }";
    // x, y, s, t of a full-screen triangle strip
    private static final FloatBuffer QUAD = (FloatBuffer) ByteBuffer.allocateDirect(64).order(ByteOrder.nativeOrder())
            .asFloatBuffer().put(new float[] {-1, -1, 0, 0, 1, -1, 1, 0, -1, 1, 0, 1, 1, 1, 1, 1}).position(0);

    private final EGLContext parentContext;
    private final List<RNHandTakephotosBitmapCallback> bitmapCallbacks = new ArrayList<>();
    private FrameProcessor consumer;
    private boolean flipY;
    private Handler handler;
    private EglManager eglManager;
    private SurfaceTexture surfaceTexture;
    /**
     * program stays 0 until the GL thread first builds it, and the two locations belong to that
     * program.
     */
    private int program, matrixLocation, flipLocation;
    private final int[] textureName = new int[1];
    private final float[] matrix = new float[16];

    public RNHandTakephotosTextureConverter(EGLContext parentContext) {
        this.parentContext = parentContext;
    }

    public void setFlipY(boolean flip) {
        flipY = flip;
    }

    public void setConsumer(FrameProcessor consumer) {
        this.consumer = consumer;
    }

    public void addBitmapCallback(RNHandTakephotosBitmapCallback callback) {
        bitmapCallbacks.add(callback);
    }

    public void setSurfaceTextureAndAttachToGLContext(SurfaceTexture texture, int width, int height) {
        // The thread is started once and reused, so later calls only post another attach.
        if (handler == null) {
            HandlerThread thread = new HandlerThread("RNHandTakephotosTextureConverter");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        // GL calls must run on the thread whose context is current, so all GL work, frame handling
        // included, happens on this handler's thread.
        handler.post(() -> attach(texture, width, height));
    }

    private void attach(SurfaceTexture texture, int width, int height) {
        if (eglManager == null) {
            eglManager = new EglManager(parentContext);
        }
        eglManager.makeCurrentOffscreen(width, height);
        if (program == 0) {
            program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
            GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
            GLES20.glLinkProgram(program);
            GLES20.glUseProgram(program);
            int p = GLES20.glGetAttribLocation(program, "p");
            // Four floats per vertex with stride 0 read QUAD tightly packed: 4 vertices x 4 floats
            // x 4 bytes = 64 bytes, which is the buffer's size.
            GLES20.glVertexAttribPointer(p, 4, GLES20.GL_FLOAT, false, 0, QUAD);
            GLES20.glEnableVertexAttribArray(p);
            matrixLocation = GLES20.glGetUniformLocation(program, "m");
            flipLocation = GLES20.glGetUniformLocation(program, "f");
            GLES20.glGenTextures(1, textureName, 0);
        }
        GLES20.glViewport(0, 0, width, height);
        // A SurfaceTexture can be attached to only one GL context at a time, so the previous one
        // is detached before the new one takes the same texture name.
        if (surfaceTexture != null) {
            surfaceTexture.detachFromGLContext();
        }
        surfaceTexture = texture;
        texture.attachToGLContext(textureName[0]);
        // Each RGBA pixel takes four bytes, so 720x1280 needs 3,686,400 bytes; the buffer is
        // reused for every frame of this texture and rewound before each read.
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4);
        texture.setOnFrameAvailableListener(t -> {
            // updateTexImage latches the newest frame, and the transform matrix is read after it
            // because the matrix belongs to that frame.
            t.updateTexImage();
            t.getTransformMatrix(matrix);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureName[0]);
            GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
            // flipY is read on every frame, so setFlipY takes effect from the next frame on.
            GLES20.glUniform1f(flipLocation, flipY ? -1 : 1);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            pixels.rewind();
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            // A new Bitmap is made for each frame, and the consumer and every callback receive the
            // same object.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(pixels);
            consumer.onNewFrame(bitmap, t.getTimestamp());
            for (RNHandTakephotosBitmapCallback callback : bitmapCallbacks) {
                callback.onBitMap(bitmap);
            }
        }, handler);
    }

    /** Ends the GL thread, so no later frame reaches the consumer or the callbacks. */
    public void close() {
        if (handler != null) {
            // quitSafely lets messages that are already due finish and then ends the loop, so
            // later frames are not handled.
            handler.getLooper().quitSafely();
        }
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
