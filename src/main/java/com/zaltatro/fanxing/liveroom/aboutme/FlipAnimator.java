/*
 * Runs a two-stage flip on a view. startFlip plays an accelerating rotation between the caller's
 * angles, with the z offset growing. When it ends, FlipListener posts a FlipRunnable carrying the
 * same position. Based on that position, the runnable either shows the bitmap in the image view or
 * hides the image view. It then plays a decelerating second rotation that starts at -90 degrees
 * while the z offset shrinks.
 */
package com.zaltatro.fanxing.liveroom.aboutme;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.zaltatro.common.widget.ImageViewCompat;

public class FlipAnimator
{
  private ImageViewCompat imageView;
  private View view;
  private Bitmap bitmap;

  public FlipAnimator(ImageViewCompat imageview, View view, Bitmap bitmap)
  {
    this.imageView = imageview;
    this.view = view;
    this.bitmap = bitmap;
  }

  public void startFlip(int position, float fromDegrees, float toDegrees) {
    // The pivot uses the view's current size, so a view not yet laid out reports 0 and the pivot
    // lands at its top-left corner.
    float centerX = this.view.getWidth() / 2.0F;
    float centerY = this.view.getHeight() / 2.0F;

    // reverse=true moves the z offset from 0 up to 310 here. The second stage passes false, so it
    // starts at 310 and returns to 0, and the depth meets where the two stages join.
    Flip3dAnimation rotation = new Flip3dAnimation(fromDegrees, toDegrees, centerX, centerY, 310.0F, true);
    rotation.setDuration(500);
    // Keeps the view at toDegrees after this stage ends instead of snapping back before the posted
    // second stage starts.
    rotation.setFillAfter(true);
    rotation.setInterpolator(new AccelerateInterpolator());

    rotation.setAnimationListener(new FlipListener(position));

    this.view.startAnimation(rotation);
  }

  private final class FlipRunnable
    implements Runnable
  {
    /**
     * The position value passed in to startFlip, carried through FlipListener to this runnable.
     */
    private final int position;

    public FlipRunnable(int position)
    {
      this.position = position;
    }

    public void run() {
      Flip3dAnimation anim = null;
      float centerX = FlipAnimator.this.view.getWidth() / 2.0F;
      float centerY = FlipAnimator.this.view.getHeight() / 2.0F;
      // Zero or above shows the bitmap and turns on through -180 degrees. Any negative position
      // hides the image view and rotates back to 0.
      if (this.position > -1) {
        FlipAnimator.this.imageView.setImageBitmap(FlipAnimator.this.bitmap);
        FlipAnimator.this.imageView.setVisibility(View.VISIBLE);
        FlipAnimator.this.imageView.requestFocus();

        anim = new Flip3dAnimation(-90.0F, -180.0F, centerX, centerY, 310.0F, false);
      }
      else {
        FlipAnimator.this.imageView.setVisibility(View.GONE);
        anim = new Flip3dAnimation(-90.0F, 0.0F, centerX, centerY, 310.0F, false);
      }

      anim.setDuration(500);
      anim.setFillAfter(true);
      anim.setInterpolator(new DecelerateInterpolator());
      FlipAnimator.this.view.startAnimation(anim);
    }
  }

  private final class FlipListener
    implements Animation.AnimationListener
  {
    private final int position;

    private FlipListener(int position)
    {
      this.position = position;
    }

    public void onAnimationStart(Animation animation)
    {
    }

    public void onAnimationEnd(Animation animation)
    {
      // Posting defers the second animation until this end callback has returned, rather than
      // starting it from inside the callback.
      FlipAnimator.this.view.post(new FlipAnimator.FlipRunnable(this.position));
    }

    public void onAnimationRepeat(Animation animation)
    {
    }
  }
}
