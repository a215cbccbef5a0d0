/*
 * Flips a container view in two halves with Rotate3dAnimation and swaps an ImageView's content at
 * the midpoint. startFlip runs the first half over the given angles with acceleration. When it
 * ends, the listener posts FlipEndRunnable, which either shows the bitmap and turns -90 to -180,
 * or hides the image and turns -90 back to 0, with deceleration. Each half lasts 500 ms.
 */
package com.zaltatro.fanxing.liveroom.aboutme;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

public class CardFlipAnimator {
	
	private final View container;
	private final Bitmap bitmap;
	private final ImageView imageView;
	
	public CardFlipAnimator(ImageView imageView, View container,Bitmap bitmap){
		this.imageView = imageView;
		this.container = container;
		this.bitmap = bitmap;
	}

	public void startFlip(int position, float fromDegree, float toDegree) {
        // The pivot is the container's centre, read when each half starts.
        float centerX = container.getWidth() / 2.0f;
        float centerY = container.getHeight() / 2.0f;
        Rotate3dAnimation rotation = new Rotate3dAnimation(fromDegree,
                toDegree, centerX, centerY, 310.0f, true);
        rotation.setDuration(500l);
        // Fill-after keeps the view at its final angle until the second half replaces the
        // animation.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new FlipAnimationListener(position));
        container.startAnimation(rotation);
    }
	
	private final class FlipAnimationListener implements Animation.AnimationListener {

		private final int position;

		private FlipAnimationListener(int position) {
			this.position = position;
		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {

			// Posting starts the second half on a later pass of the view's thread instead of
			// inside the end callback.
			container.post(new FlipEndRunnable(position));

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

	}

	private final class FlipEndRunnable implements Runnable {
		private final int position;

		public FlipEndRunnable(int position) {
			this.position = position;

		}

		@Override
		public void run() {

			// Turn up side down
			float centerX = container.getWidth() / 2.0f;
			float centerY = container.getHeight() / 2.0f;

			Rotate3dAnimation rotation = null;
			// Example: position 2 shows the bitmap and turns -90 to -180, while position -1 hides
			// the image and turns -90 to 0.
			if (position > -1) {
				showImage();
				rotation = new Rotate3dAnimation(-90, -180, centerX, centerY,
						310.0f, false);
			} else {
				hideImage();
				rotation = new Rotate3dAnimation(-90, 0, centerX, centerY,
						310.0f, false);
			}
			rotation.setDuration(500L);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			container.startAnimation(rotation);
		}

	}

	private void hideImage() {
		this.imageView.setVisibility(View.GONE);
	}

	private void showImage() {
		this.imageView.setImageBitmap(bitmap);
		this.imageView.setVisibility(View.VISIBLE);
		// Focus moves to the image once it becomes visible.
		this.imageView.requestFocus();
	}

}
