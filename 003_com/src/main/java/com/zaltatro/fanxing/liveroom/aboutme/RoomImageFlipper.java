/*
 * Flips a container view in two halves of a 3D rotation. flip() turns it from the given start
 * angle to the given end angle over 500 ms with acceleration. When that ends, a posted runnable
 * swaps the face and runs a second 500 ms decelerating turn starting at -90 degrees. A position
 * above -1 shows the stored bitmap in the image view and turns on to -180; a lower position hides
 * the image view and turns back to 0.
 */
package com.zaltatro.fanxing.liveroom.aboutme;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.zaltatro.common.widget.ImageViewCompat;

public class RoomImageFlipper {
	
	private Bitmap bitmap;
	private ImageViewCompat imageView;
	private View container;
	
	public RoomImageFlipper(ImageViewCompat imageView,View container,Bitmap bitmap){
		this.imageView = imageView;
		this.container = container;
		this.bitmap = bitmap;
	}
	
	public void flip(int position,float fromDegrees,float toDegrees) {
		// The pivot comes from the container's current size, so it needs to be laid out first; a
		// width of 200 gives a centerX of 100, while a zero size puts the pivot at the corner.
		final float centerX = container.getWidth() / 2.0f;
		final float centerY = container.getHeight() / 2.0f;
		Rotate3dAnimation rotation = new Rotate3dAnimation(fromDegrees, toDegrees, centerX, centerY, 310.0f, true);
		rotation.setDuration(500);
		// fillAfter keeps the end angle, so the container stays turned until the second half
		// starts.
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
		public void onAnimationStart(Animation animation) {}
		public void onAnimationEnd(Animation animation) {
			container.post(new FlipShowRunnable(position));
		}
		public void onAnimationRepeat(Animation animation) {}
	}
	
	private final class FlipShowRunnable implements Runnable {

		private final int position;
		
		public FlipShowRunnable(int position) {
			this.position = position;
		}
		
		public void run() {
			// Post this call because an animation has just ended
			final float centerX = container.getWidth() / 2.0f;//容器中心x轴坐标
			final float centerY = container.getHeight() / 2.0f;//容器中心y轴坐标
			Rotate3dAnimation rotation = null;
			// Only the sign of position matters here: 0 or more shows the bitmap face, and a
			// negative value shows the back.
			if (position > -1) {//显示正面(房间逻辑)
				imageView.setImageBitmap(bitmap);
				imageView.setVisibility(View.VISIBLE);
				imageView.requestFocus();
				// Both second halves start at -90 degrees; the front goes on to -180, and the back
				// returns to 0.
				rotation = new Rotate3dAnimation(-90, -180, centerX, centerY, 310.0f, false);
			} else {//显示背面（头像逻辑）
				imageView.setVisibility(View.GONE);
				rotation = new Rotate3dAnimation(-90, 0, centerX, centerY, 310.0f, false);
			}
			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			container.startAnimation(rotation);
		}
	}
}
