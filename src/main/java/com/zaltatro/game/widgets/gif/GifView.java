/*
 * An ImageView that plays a GifImage by sending message 1 to its own handler. Each message
 * advances to the next frame, draws it, and schedules the next message after that frame's delay
 * while the window has focus. A static image is drawn once. Detaching, losing focus or any outside
 * setImage call cancels pending messages, and regaining focus starts them again. The handler holds
 * the view only weakly, so queued messages do not keep a detached view alive.
 */
package com.zaltatro.game.widgets.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.lang.ref.WeakReference;

public class GifView extends ImageView {
	
	private boolean focused = true;
	private GifImage gifImage;
	private Bitmap currentBitmap;
	private GifFrame currentFrame;
	/**
	 * Counts frames shown and wraps by modulo. setGifImage does not reset it, so a new image
	 * resumes at the old count.
	 */
	private int frameIndex = 0;
	private long frameDelay = 0;
	/**
	 * The setImage overrides check for null because a call from the superclass constructor would
	 * run before this initializer.
	 */
	protected FrameHandler handler = new FrameHandler(this);
	
	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setGifImage(GifImage gifImage) {
		this.gifImage = gifImage;
		if (this.gifImage != null) {
			// A null image leaves the current picture in place.
			if (!this.gifImage.isAnimated()) {
				if (gifImage.getFrame(0) != null) {
					currentBitmap = gifImage.getFrame(0).bitmap;
					frameDelay = gifImage.getFrame(0).delay;
					setImageBitmap(currentBitmap);
				}
			} else {
				startAnimation();
			}
		}
	}
	
	public void onFrameMessage(Message msg) {
		switch (msg.what) {
		case 1:
			nextFrame();
			if (currentBitmap != null) {
				// Drawing has to come before rescheduling: the setImageBitmap override clears
				// pending messages, so reversing the order would cancel the next frame.
				setImageBitmap(currentBitmap);
			}
			// Example: two frames with delay 100 alternate 0, 1, 0, 1 every 100 ms. A delay of 0
			// or a lost focus ends the loop.
			if (frameDelay > 0 && focused) {
				handler.sendEmptyMessageDelayed(1, frameDelay);
			} else {
				handler.removeMessages(1);
			}
			break;
		}
	}
	
	private void nextFrame() {
		if (gifImage == null) {
			return;
		}
		int mFrameSize = gifImage.getFrameCount();
		if (mFrameSize < 1) {
			return;
		}
		// Example: with 3 frames and frameIndex 4, frame 1 is shown.
		currentFrame = gifImage.getFrame(frameIndex % mFrameSize);
		frameIndex++;
		if (currentFrame != null) {
			currentBitmap = currentFrame.bitmap;
			frameDelay = currentFrame.delay;
		}
	}
	
	private static class FrameHandler extends Handler {
		
        private final WeakReference<GifView> owner;
		
        public FrameHandler(GifView gifView) {
        	if (SupportConfig.hackEnabled) {
        		System.out.println(Hack.class);
        	}
        	owner = new WeakReference<GifView>(gifView);
        }
        
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages that arrive after the view is garbage-collected are dropped.
			if (owner.get() != null) {
				owner.get().onFrameMessage(msg);
			}
		}
		
	}
	
	private void startAnimation() {
		// Clearing before sending keeps at most one message chain pending, so repeated starts do
		// not speed up playback.
		handler.removeMessages(1);
		handler.sendEmptyMessage(1);
	}
	
	public void stopAnimation() {
		handler.removeMessages(1);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.stopAnimation();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		focused = hasWindowFocus;
		if (hasWindowFocus) {
			startAnimation();
		} else {
			stopAnimation();
		}
	}
	
	/**
	 * This cancels the animation but keeps gifImage, so a later gain of focus restarts it over
	 * this bitmap.
	 */
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		if (handler != null) {
			handler.removeMessages(1);
		}
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (handler != null) {
			handler.removeMessages(1);
		}
	}
	
	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (handler != null) {
			handler.removeMessages(1);
		}
	}
	
}
