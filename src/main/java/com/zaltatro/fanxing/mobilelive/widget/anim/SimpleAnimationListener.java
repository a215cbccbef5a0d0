package com.zaltatro.fanxing.mobilelive.widget.anim;

import android.view.animation.Animation;

/** An animation listener that does nothing; the mobile room's animations override what they need. */
public class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
