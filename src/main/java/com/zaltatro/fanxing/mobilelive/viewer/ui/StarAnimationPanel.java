/*
 * Plays a star animation in a view inflated from a ViewStub on the first call to
 * playStarAnimation, so bindStubView must run before it. The animation scales from a quarter size
 * to full and back while moving from an offset to the star view's own place. The horizontal move
 * runs at constant speed and the vertical move slows down. The offset is measured once, in a
 * Runnable posted after layout, as the anchor's window position plus 17 dp horizontally minus the
 * star view's position; later calls reuse it.
 */
package com.zaltatro.fanxing.mobilelive.viewer.ui;

import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.zaltatro.fanxing.base.BaseActivity;
import com.zaltatro.fanxing.mobilelive.widget.PlayStarAnimationView;
import com.zaltatro.fanxing.util.DensityUtil;

/**
 * 送星星的动画
 */
public class StarAnimationPanel extends ViewerOverlay {
    private ViewStub stubView;
    private boolean inflated;
    private PlayStarAnimationView starView;
    /**
     * Offsets in px from the star view to the anchor; 0 means not measured yet.
     */
    private float offsetX;
    private float offsetY;
        
    public StarAnimationPanel(BaseActivity activity) {
        super(activity);
    }

    public void bindStubView(View starAnimationStub) {
        setContentView(starAnimationStub);
        stubView = (ViewStub) starAnimationStub;
    }
    
    @Override
    public void destroy() {
        super.destroy();
        if (starView != null) {
            starView.clearAnimations();
        }
    }
    
    private Animation buildAnimation() {
        AnimationSet set = new AnimationSet(false);
        // The scale lasts 1000 ms and is reversed once, so it grows from 0.25 to 1 in the first
        // second and shrinks back in the next, matching the 2000 ms moves; fillAfter false drops
        // the end state.
        ScaleAnimation scaleAnim = new ScaleAnimation(
                  0.25f, 1f, 0.25f, 1f
                  );
          scaleAnim.setRepeatCount(1);
          scaleAnim.setRepeatMode(Animation.REVERSE);
          scaleAnim.setDuration(1000);
          TranslateAnimation translateX = new TranslateAnimation(
                  offsetX, 0,
                  0, 0
                  );
          translateX.setInterpolator(new LinearInterpolator());
          translateX.setDuration(2000);
          TranslateAnimation translateY = new TranslateAnimation(
                  0, 0,
                  offsetY, 0
                  );
          translateY.setInterpolator(new DecelerateInterpolator());
          translateY.setDuration(2000);
          
          set.addAnimation(scaleAnim);
          set.addAnimation(translateY);
          set.addAnimation(translateX);
          set.setFillAfter(false);
          return set;
    }
    
    public void playStarAnimation(final View anchorView) {
        if (getActivity().isFinishing()) {
            return;
        }
        // Inflating replaces the stub in its parent, so the flag keeps it to a single inflate.
        if (!inflated) {
            starView = (PlayStarAnimationView) stubView.inflate();
            inflated = true;
        }
        // Both offsets must be non-zero to be reused; if the anchor shares an x or a y with the
        // star view, the measurement runs again on every call.
        if (0 != this.offsetX && 0 != this.offsetY) {
            Animation animation = buildAnimation();
            starView.addAnimation(animation);
            animation.start();
            return;
        }
        
        // Posting waits for the star view's layout so getLocationInWindow gives real positions.
        // For example, with the anchor at x 100, 17 dp at 51 px and the star view at x 300,
        // offsetX = 100 + 51 − 300 = −200.
        starView.post(new Runnable() {
            @Override
            public void run() {
                int[] anchor_position = new int[2];
                anchorView.getLocationInWindow(anchor_position);
                
                int[] self_position = new int[2];
                starView.getLocationInWindow(self_position);
                
                StarAnimationPanel.this.offsetX = (anchor_position[0] + DensityUtil.dpToPx(StarAnimationPanel.this.getActivity(), 17)) - self_position[0];
                StarAnimationPanel.this.offsetY = anchor_position[1] - self_position[1];
                
                Animation animation = buildAnimation();
                starView.addAnimation(animation);
                animation.start();
            }
        });
        
    }

}
