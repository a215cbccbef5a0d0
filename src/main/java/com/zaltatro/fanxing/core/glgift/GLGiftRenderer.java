/*
 * GLSurfaceView renderer that hands gift-effect drawing to a GiftRenderer engine and limits
 * drawing to roughly 30 frames per second. The GL thread calls onSurfaceCreated, onSurfaceChanged
 * and onDrawFrame, which reach the engine's initState, setViewport and drawFrame. When a frame
 * reports that nothing was drawn, message 272 goes to a main-thread handler, which calls the
 * registered idle callback. showFrame adds effects to the engine, and release clears it.
 */
package com.zaltatro.fanxing.core.glgift;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.core.common.util.HandlerPoster;
import com.zaltatro.fanxing.core.glgift.render.GiftRenderer;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLGiftRenderer implements GLSurfaceView.Renderer {

    private GiftRenderer engine;
    private long lastFrameTime;
    private RenderIdleCallback frameCallback;
    private Handler frameHandler;

    public GLGiftRenderer(Context context) {
        // hotfix hook
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }

        this.engine = new GiftRenderer(context);
        this.frameHandler = new FrameHandler(this);
    }

    public static abstract interface RenderIdleCallback {
        public abstract void onIdle();
    }

    private static class FrameHandler extends Handler {
        /**
         * A weak reference, so pending messages do not keep the renderer alive; once it has been
         * collected, messages are ignored.
         */
        private WeakReference<GLGiftRenderer> rendererRef;

        public FrameHandler(GLGiftRenderer renderer) {
            // Bound to the main looper, so onIdle runs on the UI thread and not on the GL thread.
            super(Looper.getMainLooper());
            // hotfix hook
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }

            this.rendererRef = new WeakReference<GLGiftRenderer>(renderer);
        }

        @Override
        public void handleMessage(Message msg) {
            GLGiftRenderer renderer = this.rendererRef.get();
            if (renderer == null) {
                return;
            }
            // 272 is the same code that onDrawFrame sends.
            if (msg.what == 272) {
                RenderIdleCallback callback = renderer.frameCallback;
                if (callback != null) {
                    callback.onIdle();
                }
            }
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A fully transparent clear colour keeps the surface see-through between effects.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        
        GLES20.glEnable(3042);
        GLES20.glBlendFunc(770, 771);

        this.engine.initState();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

        GLES20.glViewport(0, 0, width, height);

        // glViewport above still gets the raw height; only the engine is protected from a height
        // of 0.
        if (height == 0) {
        	height = 1;
        }

        this.engine.setViewport(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {

        // 1000 / 30 = 33 ms in integer math; if the last frame ended 10 ms ago, this sleeps 23 ms
        // on the GL thread. The first frame never sleeps, because lastFrameTime starts at 0.
        throttleFps(30);

        afterFrame();

        GLES20.glClear(16384);
        
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

        boolean drawing = this.engine.drawFrame();

        // The message is sent for every idle frame, so in continuous mode the callback can fire
        // about 30 times a second.
        if (!drawing)
            HandlerPoster.sendEmptyMessage(this.frameHandler, 272);
    }

    private void throttleFps(int targetFps)
    {
        long delta = SystemClock.elapsedRealtime() - this.lastFrameTime;
        long sleepTime = 1000 / targetFps - delta;
        if (sleepTime > 0L) {
            SystemClock.sleep(sleepTime);
        }
        // Taken after any sleep, so the next delta is measured from the end of this throttle.
        this.lastFrameTime = SystemClock.elapsedRealtime();
    }

    private void afterFrame() {

    }

    public void showFrame(Bitmap bitmap, int duration) {
        this.engine.addEffect(bitmap, duration);
    }

    public void setFrameCallback(RenderIdleCallback callback) {
        this.frameCallback = callback;
    }

    /**
     * GLGiftView calls this through queueEvent, so the engine is cleared on the GL thread.
     */
    public void release() {
        this.engine.clear();
    }

}
