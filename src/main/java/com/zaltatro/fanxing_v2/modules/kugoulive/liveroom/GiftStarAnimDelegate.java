/*
 * Plays a queued star-gift animation for each 1021 message: the star view slides into place, then
 * fades out while the number view fades in and out. The end of that last step starts the next
 * queued play, if any. pendingCount holds sends not yet played. animating stays true from the
 * start of a play until the number fade ends, so messages that arrive mid-play only raise the
 * count. Views come from inflating the root ViewStub, in setRootView or lazily on the first play.
 * setLandscape picks the layout and slide path for later plays and, mid-play, drops the queue and
 * hides both views.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.liveroom;

import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing_v2.common.base.BasePresenter;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;

public class GiftStarAnimDelegate extends BasePresenter {

    private View stickView;
    private View numberView;

    /**
     * Set once the ViewStub has been inflated; stickView and numberView stay null until then.
     */
    private boolean inflated = false;
    private boolean landscape = false;
    //是否在播放动画，如果在播放动画，之类flag保持为true直到完成淡出动画
    private boolean animating = false;
    //等待动画播放的数量=连送量
    private int pendingCount = 0;

    /**
     * Rebuilt on every play because its slide offsets depend on orientation and screen size, while
     * the two fade sets below are loaded once and reused.
     */
    private AnimationSet riseAnim;
    private AnimationSet stickFadeAnim;
    private AnimationSet numberFadeAnim;

    public GiftStarAnimDelegate(FxBaseActivity activity) {
        super(activity);
        inflated = false;
        landscape = false;
        animating = false;
        pendingCount = 0;
    }

    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);
        inflateViews();
    }

    /**
     * Inflates only when the root view is a ViewStub; otherwise no view is set and inflated stays
     * false. Both views start hidden so nothing shows before the first play.
     */
    private void inflateViews() {
        if (rootView instanceof ViewStub) {
            View v = ((ViewStub) rootView).inflate();
            stickView = findView(v, R.id.stick_view);
            numberView = findView(v, R.id.number_view);
            stickView.setVisibility(View.GONE);
            numberView.setVisibility(View.GONE);
            inflated = true;
        }
    }

    /**
     * Only stores the flag for the next play's layout and slide path; if a play is running,
     * resetViews also clears the queue and hides the views.
     */
    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
        resetViews();
    }

    @Override
    public void onMessage(BasePresenter sender, Message msg) {
        switch (msg.what) {
            case 1021://星星送出成功
                pendingCount++;
                // Starts a play only when idle and this send is the only one waiting; otherwise
                // the end of the current play picks it up. Example: three sends during a play
                // raise pendingCount to 3, and each number-fade end consumes one, so three more
                // plays follow.
                if (!animating && pendingCount == 1) {
                    finishCurrent();
                }
                break;
        }
    }

    /**
     * Takes one send off the queue before starting, so pendingCount counts sends still waiting,
     * not the one on screen.
     */
    private void finishCurrent() {
        pendingCount--;
        startSequence();
    }

    /**
     * Called when a play finishes; with nothing queued the delegate stays idle until the next
     * 1021.
     */
    private void playPending() {
        if (pendingCount != 0) {
            finishCurrent();
        }
    }

    /**
     * 星星冒头-> 冒头动画结束后淡出Stick View并显示Number View->
     * Number View动画结束后设置flag=false，
     * 继续消化连送包
     */
    private void startSequence() {
        // With the activity gone nothing plays and animating stays false; the send already taken
        // off pendingCount is dropped.
        if (!isActivityActive()) {
            return;
        }
        animating = true;
        if (!inflated) {
            inflateViews();
        }
        // Layout and animations are redone on every play, so a change of orientation takes effect
        // on the next one.
        layoutViews();
        loadAnimations();
        playStickIn();
    }

    private void layoutViews() {
        RelativeLayout.LayoutParams params;
        // Landscape places both views by left and top margins taken from the screen size. Example
        // for a 1920 by 1080 screen: top = 1080 / 2 - 140 = 400 and left = 1920 / 3 = 640.
        if (landscape) {
            int width = DensityUtil.getScreenWidth(getActivity3()) / 1;
            int height = DensityUtil.getScreenHeight(getActivity3()) / 1;
            //横屏：顶部为屏幕高度一半再上移140
            int top = height / 2 - 140;
            //横屏：左边距为屏幕宽度的1/3
            int left = width / 3;
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(left, top, 0, 0);
            stickView.setLayoutParams(params);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params1.setMargins(left, top, 0, 0);
            // Each view receives its own params object with the same margins, so they share one
            // position.
            numberView.setLayoutParams(params1);

        } else {
            // Portrait centers the views horizontally and uses only the screen width. Example for
            // width 1080: top = (1080 * 3 / 4 - 140) / 2 = (810 - 140) / 2 = 335.
            int width = DensityUtil.getScreenWidth(getActivity3());
            //竖屏：在高为屏幕宽3/4的区域内垂直居中
            int top = (width * 3 / 4 - 140) / 2;
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.setMargins(0, top, 0, 0);
            stickView.setLayoutParams(params);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params1.setMargins(0, top, 0, 0);
            numberView.setLayoutParams(params1);
        }
    }

    private void loadAnimations() {
        buildRiseAnim();
        // The casts need each animation resource to have a set as its root; the fade sets are
        // cached after their first load.
        if (stickFadeAnim == null) {
            stickFadeAnim = (AnimationSet) AnimationUtils.loadAnimation(getActivity3(),
                    R.anim.fx_kglive_gift_star_anim2);
        }
        if (numberFadeAnim == null) {
            numberFadeAnim = (AnimationSet) AnimationUtils.loadAnimation(getActivity3(),
                    R.anim.fx_kglive_gift_star_anim3);
        }
    }

    private void buildRiseAnim() {
        int width = DensityUtil.getScreenWidth(getActivity3());
        int height = DensityUtil.getScreenHeight(getActivity3());
        // A fresh set is loaded each time so the translation added below does not pile onto those
        // of earlier plays.
        riseAnim = (AnimationSet) AnimationUtils.loadAnimation(getActivity3(),
                R.anim.fx_kglive_gift_star_anim1);
        if (landscape) {
            // Type 0 is Animation.ABSOLUTE, so the view starts this far right and down of its
            // laid-out spot and slides back to it over 1000 ms. Example for a 1920 by 1080
            // landscape screen: it starts 2 * 1920 / 3 - 140 = 1140 right and 1080 / 2 = 540 down.
            TranslateAnimation anim = new TranslateAnimation(0, 2 * width / 3 - 140,
                    0, 0, 0, height / 2, 0, 0);
            anim.setDuration(1000);
            anim.setStartOffset(0);
            riseAnim.addAnimation(anim);
        } else {
            // Portrait example, 1080 by 1920: the view starts 1080 / 2 - 70 = 470 right and 1920 -
            // 3 * 1080 / 8 - 140 = 1920 - 405 - 140 = 1375 down.
            TranslateAnimation anim = new TranslateAnimation(0, width / 2 - 70,
                    0, 0, 0, height - 3 * width / 8 - 140, 0, 0);
            anim.setDuration(1000);
            anim.setStartOffset(0);
            riseAnim.addAnimation(anim);
        }
    }

    private void playStickIn() {
        stickView.setVisibility(View.VISIBLE);
        // The listener is set again on every play, replacing the one from the previous play.
        riseAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears the finished slide before the fade starts on the same view; the star
                // fade-out and the number fade-in then run at the same time.
                stickView.clearAnimation();
                playStickOut();
                playNumberIn();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        stickView.startAnimation(riseAnim);
    }

    private void playStickOut() {
        stickFadeAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                stickView.clearAnimation();
                // Hiding after the fade keeps the star from being drawn again at its laid-out spot
                // once the animation is gone.
                stickView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        stickView.startAnimation(stickFadeAnim);
    }

    private void playNumberIn() {
        numberView.setVisibility(View.VISIBLE);
        // Only this step clears animating, so sends that arrive during the slide or either fade
        // just queue up.
        numberFadeAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                numberView.clearAnimation();
                numberView.setVisibility(View.GONE);
                animating = false;
                playPending();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        numberView.startAnimation(numberFadeAnim);
    }

    private void resetViews() {
        // Does nothing before inflation or when idle; mid-play it empties the queue, so
        // playPending starts nothing afterwards.
        if (inflated && animating) {
            pendingCount = 0;
            // The views are touched only while the activity is still active.
            if (isActivityActive()) {
                hideViews();
            }
        }
    }

    private void hideViews() {
        stickView.clearAnimation();
        numberView.clearAnimation();
        stickView.setVisibility(View.GONE);
        numberView.setVisibility(View.GONE);
    }

}
