/*
 * Translucent OpenGL overlay that draws gift frames over other views. At construction it checks
 * that the device supports OpenGL ES 2.0; if not, it hides itself and leaves the renderer null, so
 * showFrame and clearFrame do nothing. Rendering starts on demand. Each showFrame switches to
 * continuous rendering and raises a counter. The renderer's idle callback lowers the counter once
 * 5 seconds have passed with no new frame, and returns to on-demand rendering when it reaches
 * zero.
 */
package com.zaltatro.fanxing.core.glgift;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class GLGiftView extends GLSurfaceView {

	private GLGiftRenderer renderer;
	private Context context;
	private GLGiftRenderer.RenderIdleCallback idleCallback;
	/**
	 * Number of showFrame calls not yet worked off by idle callbacks; never below zero.
	 */
	private int activeCount;
	private long lastDrawTime;

	public GLGiftView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// If setup throws, the renderer stays null and every later call on this view does nothing.
		try {
			setupRenderer(context);
		} catch (Exception e) {
			// ignore OpenGL setup failure
		}
	}

	private void setupRenderer(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		boolean supportsEs2 = am.getDeviceConfigurationInfo().reqGlEsVersion >= 131072;
		setVisibility(supportsEs2 ? View.VISIBLE : View.GONE);
		if (supportsEs2) {
			setEGLContextClientVersion(2);
		    // On-top z-order, an 8-bit alpha channel and a translucent holder format together let
		    // the transparent clear colour show the views underneath.
		    setZOrderOnTop(true);
			setEGLConfigChooser(8, 8, 8, 8, 16, 0);
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
			renderer = new GLGiftRenderer(context);
			setRenderer(renderer);
			setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			this.idleCallback = new GLGiftRenderer.RenderIdleCallback() {
				{
					// hotfix hook
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onIdle() {
					// Within 5 s of the last showFrame, nothing is decremented. After that, each
					// idle frame lowers the count by one, so three showFrame calls need three idle
					// frames before rendering goes back to on-demand.
					if (SystemClock.elapsedRealtime() - lastDrawTime >= 5000L) {
						activeCount--;
					}
					if (activeCount < 0) {
						activeCount = 0;
					}
					if (activeCount == 0 && getRenderMode() != GLSurfaceView.RENDERMODE_WHEN_DIRTY) {
						setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
					}
				}
			};
			renderer.setFrameCallback(this.idleCallback);
		}
	}

	public void showFrame(Bitmap bitmap, int timerMs) {
		int safeTimer = timerMs;
		// Durations below 1 are raised to 1, so 0 or a negative value becomes 1.
		if (safeTimer < 1) {
			safeTimer = 1;
		}
		if (renderer != null) {
			markActive();
			renderer.showFrame(bitmap, safeTimer);
		}
	}

	private void markActive() {
		activeCount++;
		// Switches to continuous rendering so frames keep being drawn while effects run; the idle
		// callback switches back.
		if (getRenderMode() != GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
			setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		}
		lastDrawTime = SystemClock.elapsedRealtime();
	}

	public void clearFrame() {
		if (renderer != null) {
			// The effects' textures are deleted on the GL thread, which owns their context.
			final GLGiftRenderer glRenderer = renderer;
			queueEvent(new Runnable() {
				@Override
				public void run() {
					glRenderer.release();
				}
			});
			idleCallback = null;
		}
	}
}
