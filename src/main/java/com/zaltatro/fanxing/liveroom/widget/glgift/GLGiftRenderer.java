/*
 * GLSurfaceView renderer that blends over a fully transparent clear colour and caps drawing at
 * about 30 frames per second. It passes every surface and frame callback, and every incoming gift
 * request, to one GiftsManager, which owns the shader, the projection and the gift list.
 */
package com.zaltatro.fanxing.liveroom.widget.glgift;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL渲染
 */

public class GLGiftRenderer implements GLSurfaceView.Renderer {
    private final static String TAG = GLGiftRenderer.class.getSimpleName();
    private GiftsManager mManager;
    private long startTimeMs;
    private long frameStartTimeMs;
    private int frameCount;

    public GLGiftRenderer(Context context) {
        mManager = new GiftsManager(context);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        // 允许透明
        GLES20.glEnable(GLES20.GL_BLEND);
        // Source-over blending lets the gift textures' alpha show the content behind the
        // transparent surface.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        mManager.onSurfaceCreated();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        if (height == 0) {
            height = 1;
        }
        mManager.onSurfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        limitFrameRate(30);
        logFrameRate();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        mManager.onDrawFrame();
    }

    /**
     * 限制帧率
     *
     * @param framesPerSecond 帧率
     */
    private void limitFrameRate(int framesPerSecond) {
        long elapsedFrameTimeMs = SystemClock.elapsedRealtime() - frameStartTimeMs;
        // Integer division gives 1000 / 30 = 33 ms, so the cap is about 30.3 fps. On the first
        // frame frameStartTimeMs is 0, so the elapsed time is the whole uptime and no sleep
        // happens.
        long expectedFrameTimeMs = 1000 / framesPerSecond;
        long timeToSleepMs = expectedFrameTimeMs - elapsedFrameTimeMs;
        if (timeToSleepMs > 0) {
            SystemClock.sleep(timeToSleepMs);
        }
        // The next frame is timed from after the sleep, so the time spent drawing this frame
        // counts against the next frame's budget.
        frameStartTimeMs = SystemClock.elapsedRealtime();
    }

    private void logFrameRate() {
    }

    public void showGift(int rid, int count) {
        mManager.addGift(rid, count);
    }

    public void showGift(Bitmap bitmap, int count) {
        mManager.addGift(bitmap, count);
    }

    public void onDestroy() {
        mManager.release();
    }
}
