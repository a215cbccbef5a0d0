/*
 * Runs a two-stage 3D flip on a container view and swaps an image view's content halfway through.
 * flip starts the first stage from fromDeg to toDeg with acceleration. When that stage ends,
 * FlipEndListener posts a FlipRunnable to the container. For a position above -1 the runnable
 * shows the bitmap and rotates from -90 to -180; otherwise it hides the image view and rotates
 * from -90 to 0, decelerating. All three classes share the imageView, container and bitmap given
 * to the constructor.
 */
package com.zaltatro.fanxing.liveroom.aboutme;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.zaltatro.common.widget.ImageViewCompat;

/**
 *         关于我的，翻转效果类
 */
public class ImageFlipper {
    private ImageViewCompat imageView;
    private View container;
    private Bitmap bitmap;

    public ImageFlipper(ImageViewCompat imageview, View mContainer, Bitmap bitmap) {
        imageView = imageview;
        this.container = mContainer;
        this.bitmap = bitmap;
    }

    /**
     * @param position  大于-1时翻转后显示图片，否则隐藏图片
     */
    public void flip(int position, float fromDeg, float toDeg) {
        // Find the center of the container
        final float centerX = container.getWidth() / 2.0f;
        // The pivot is the container's current centre, so a container not yet laid out has width
        // and height 0 and pivots at its corner.
        final float centerY = container.getHeight() / 2.0f;

        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        final Flip3dAnimation rotation = new Flip3dAnimation(fromDeg, toDeg, centerX, centerY,
                310.0f, true);
        rotation.setDuration(500);
        // Fill-after keeps the container at the end angle until the second stage starts, so it
        // does not snap back between stages.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        // The position is carried through the listener to pick the second stage's branch.
        rotation.setAnimationListener(new FlipEndListener(position));
        container.startAnimation(rotation);
    }

    private final class FlipRunnable implements Runnable {
        private final int position;

        public FlipRunnable(int position) {
            this.position = position;
        }

        public void run() {
            final float centerX = container.getWidth() / 2.0f;
            final float centerY = container.getHeight() / 2.0f;

            Flip3dAnimation rotation;

            // For example, position 0 shows the bitmap and -1 hides the image view.
            if (position > -1) {
                // 设置图片
                imageView.setImageBitmap(bitmap);
                imageView.setVisibility(View.VISIBLE);
                imageView.requestFocus();

                // Both second stages start at -90 and pass false where the first stage passes
                // true.
                rotation = new Flip3dAnimation(-90f, -180f, centerX, centerY, 310.0f, false);
            } else {
                imageView.setVisibility(View.GONE);
                rotation = new Flip3dAnimation(-90f, 0f, centerX, centerY, 310.0f, false);
            }

            rotation.setDuration(500);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());

            container.startAnimation(rotation);
        }
    }

    private final class FlipEndListener implements Animation.AnimationListener {
        private final int position;

        private FlipEndListener(int position) {
            this.position = position;
        }

        public void onAnimationEnd(Animation animation) {
            // Posting defers the second stage until after this end callback returns, running it on
            // the container's thread.
            container.post(new FlipRunnable(position));
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    }
}
