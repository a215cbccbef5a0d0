/*
 * An ImageView that rocks back and forth while it is shown. A rotation starts when the view is
 * attached or made visible, and it is cleared when the view is detached, invisible or gone. The
 * animation swings between 0 and 30 degrees about the view's centre and reverses endlessly every
 * 500 ms. applySkin tints the image with the skin color filter when one is available.
 */
package com.zaltatro.ktv.android.share.widget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.zaltatro.common.skinpro.manager.SkinManager;

public class KtvUploadImageView extends ImageView {

    public KtvUploadImageView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startRotation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAnimation();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // onVisibilityChanged also fires when an ancestor's visibility changes, so hiding a parent
        // stops the rocking as well.
        if (visibility == View.INVISIBLE || visibility == View.GONE) {
            clearAnimation();
        } else {
            // Each switch back to VISIBLE starts a new animation, which begins again from 0
            // degrees.
            startRotation();
        }
    }

    private void startRotation() {
        Animation hyperspaceJump = createRotateAnimation();
        startAnimation(hyperspaceJump);
    }

    /**
     * Subclasses may override this to replace the animation that startRotation plays.
     */
    protected Animation createRotateAnimation() {
        // Both pivots are 0.5 relative to the view itself, so it turns about its own centre.
        RotateAnimation hyperspaceJump = new RotateAnimation(0, 30, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        // 动画的重复模式
        hyperspaceJump.setRepeatMode(Animation.REVERSE);
        // 动画播放的次数
        hyperspaceJump.setRepeatCount(Animation.INFINITE);
        // 动画播放的时间。
        hyperspaceJump.setDuration(500);
        return hyperspaceJump;
    }

    public void applySkin(Context context) {
        ColorFilter skinFilter = SkinManager.getSkinColorFilter();
        // When there is no skin filter, any filter already on the image is left in place.
        if (skinFilter != null) {
            this.setColorFilter(skinFilter);
        }
    }
}
