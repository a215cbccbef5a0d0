/*
 * Drives the slide animations of the star send button and its RippleLayout, and shows or hides the
 * gift button layout with a 200 ms deferred hide. resetViewAnimation moves the ripple and the star
 * button down out of place, and slideOut brings both back and restarts the ripple. Each start
 * reports the extra height the layout needs as message 2900, with the pixel value in arg1.
 * setContentView must run first, because every animation and fade method uses the views it looks
 * up.
 */
package com.zaltatro.fanxing.mobilelive.viewer.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.mobilelive.viewer.entity.GiftEntity2;
import com.zaltatro.fanxing.mobilelive.widget.RippleLayout;

/**
 * 礼物按钮和底部可隐藏布局的动画控制类。
 * 
 */
public class GiftButtonAnimator extends LivePanelBase {
    /** 包含礼物按钮视图声明的布局 **/
    private View giftButtonLayout;

    /** 半隐藏布局开始 **/
    private int panelHeight;

    /** 半隐藏布局跟底部布局的距离 **/
    private int collapseDistance;

    /** 半隐藏布局跟底部底部布局的距离 **/
    private int bottomInset;

    /** 星星送礼按钮视图声明，用于动画处理 **/
    private View starSendView;

    /** 显示连击送心按钮的RippleLayout **/
    private RippleLayout rippleLayout;

    /** 收起连击送心按钮的动画 **/
    private AnimatorSet showAnimator;

    /** 展开连击送心按钮的动画 **/
    private AnimatorSet hideAnimator;

    /** 
     * 动画执行后在礼物按钮布局上需要附加的高度<br>
     * 更新后通过消息2900发送 
     */
    private int translationOffset;

    /** translationOffset 是否已被收起动画降低 **/
    private boolean offsetLowered;

    /** 延迟隐藏礼物按钮布局的任务 **/
    private Runnable hideRunnable;

    /**
     * The three distances are converted from dp to pixels with the activity's display metrics, so
     * at a density of 2 panelHeight is 412 px, collapseDistance 128 px and bottomInset 10 px.
     */
    public GiftButtonAnimator(Activity activity) {
        super(activity);
        panelHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 206,
                activity.getResources().getDisplayMetrics());
        translationOffset = panelHeight;
        collapseDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
                activity.getResources().getDisplayMetrics());
        bottomInset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                activity.getResources().getDisplayMetrics());
        // translationOffset ends as panelHeight minus collapseDistance, which is 412 - 128 = 284
        // px at density 2.
        translationOffset -= collapseDistance;
    }

    /**
     * Supplies giftButtonLayout as the view to animate; it stays null until setContentView runs.
     */
    @Override
    protected View getAnimatedView() {
        return giftButtonLayout;
    }

    @Override
    public void fadeOut() {
        super.fadeOut();
        // The hide is kept in hideRunnable so that a fadeIn within the 200 ms can cancel it;
        // without that cancel, a quick fade out and then in would leave the layout GONE.
        giftButtonLayout.postDelayed(hideRunnable = new Runnable() {
            @Override
            public void run() {
                giftButtonLayout.setVisibility(View.GONE);
            }
        }, 200);
    }

    @Override
    public void fadeIn() {
        super.fadeIn();
        giftButtonLayout.removeCallbacks(hideRunnable);
        giftButtonLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
        giftButtonLayout = contentView.findViewById(R.id.fx_gift_btn_layout);
        starSendView = contentView.findViewById(R.id.room_star_send);
        rippleLayout = (RippleLayout) contentView.findViewById(R.id.fx_rl_layout);
    }

    public void onGiftEntityChanged(GiftEntity2 newEntity) {
        // Only entities flagged showAnimation start the collapse; any other entity leaves the
        // button as it is.
        if (newEntity.showAnimation) {
            resetViewAnimation();
        }
    }

    public void resetViewAnimation() {
        // Both animator sets are built on first use and then reused, so later calls restart the
        // same animations and listeners.
        if (showAnimator == null) {
            // The ripple moves from bottomInset to panelHeight (5 dp to 206 dp) in 300 ms; with
            // the end value repeated, the move finishes at the halfway point and the view then
            // holds still.
            ObjectAnimator starScaleAnim = ObjectAnimator.ofFloat(rippleLayout, "translationY", bottomInset,
                    panelHeight, panelHeight);
            starScaleAnim.setDuration(300).setInterpolator(new DecelerateInterpolator(0.3f));

            // The star button starts 100 ms later and moves down from 0 to collapseDistance (64
            // dp).
            ObjectAnimator objAnim = ObjectAnimator.ofFloat(starSendView, "translationY", 0.0f, collapseDistance,
                    collapseDistance);
            objAnim.setStartDelay(100);
            objAnim.setDuration(300).setInterpolator(new DecelerateInterpolator(0.3f));
        
            showAnimator = new AnimatorSet();
            showAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    rippleLayout.setVisibility(View.VISIBLE);
                    // Each show lowers the offset by collapseDistance and each slide-out raises it
                    // by the same amount, so a balanced pair returns it to 142dp. Repeating a show
                    // without a slide-out does not lower it again.
                    if (!offsetLowered) {
                        translationOffset -= collapseDistance;
                        offsetLowered = true;
                    }
                    sendOffsetMessage();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Once the ripple is hidden, slideOut is allowed to run again, because it
                    // refuses while the ripple is visible.
                    rippleLayout.setVisibility(View.INVISIBLE);
                    rippleLayout.stop();
                }
            });
            showAnimator.play(starScaleAnim).with(objAnim);
        }
        showAnimator.start();
    }

	public void slideOut() {
        // A visible ripple means the collapse is still running or a slide-out has already brought
        // the button back, so the call does nothing.
        if(rippleLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        
        if (hideAnimator == null) {
            // These are the reverse moves: the star button returns from 64 dp to 0 in 300 ms, and
            // the ripple rises from 206 dp to 5 dp, starting 100 ms later and taking 600 ms.
            ObjectAnimator objAnim = ObjectAnimator.ofFloat(starSendView, "translationY",
                    (float) collapseDistance, 0.0f, 0.0f);
            objAnim.setDuration(300).setInterpolator(new DecelerateInterpolator(0.3f));

            ObjectAnimator ripleAnim = ObjectAnimator.ofFloat(rippleLayout, "translationY",
                    (float) panelHeight, bottomInset, bottomInset);
            ripleAnim.setStartDelay(100);
            ripleAnim.setDuration(600).setInterpolator(new DecelerateInterpolator(0.2f));

            hideAnimator = new AnimatorSet();
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The ripple is shown and started 300 ms after the set begins, once the star
                    // button's move is done.
                    rippleLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rippleLayout.setVisibility(View.VISIBLE);
                            rippleLayout.start();
                        }
                    }, 300);
                    // 更新偏移量并发送消息
                    translationOffset += collapseDistance;
                    // Clearing the flag lets the next show lower the offset again.
                    offsetLowered = false;
                    sendOffsetMessage();
                }
            });
            hideAnimator.play(ripleAnim).with(objAnim);
        }
        hideAnimator.start();
    }

    private void sendOffsetMessage() {
        // 发送消息2900，arg1为当前偏移量
        Message msg = obtainMessage(2900);
        // arg1 carries the offset in pixels: at density 2 it is 284 px before any show and 156 px
        // after one.
        msg.arg1 = translationOffset;
        sendMessage(msg);
    }

}
