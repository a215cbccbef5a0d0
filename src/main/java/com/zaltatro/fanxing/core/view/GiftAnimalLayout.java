/*
 * Queues gift announcements and plays each one as a banner that flies up from below, holds, drifts
 * up and fades, with at most two on screen. showNextGift() is the only place a banner starts, and
 * it is re-entered from resume(), from the end of the hold stage and from the end of the fade, so
 * the queue drains as slots free up. Each banner's stages chain through animation-end listeners:
 * entry, then rating effects and hold together, then fade-out, then recycling. Finished banner
 * views are pooled as weak references and reused before new ones are inflated.
 */
package com.zaltatro.fanxing.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.fanxing.R;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Stack;

/**
 * 礼物动画容器<p>
 * {@link #pendingGifts} 礼物等待队列<p>
 * {@link #recycledViews} 礼物layout回收队列<p>
 *
 */
public class GiftAnimalLayout extends FrameLayout {

    /**
     * Gifts waiting for a free on-screen slot, taken first-in first-out by showNextGift().
     */
    private Queue<GiftInfo> pendingGifts = new LinkedList<GiftInfo>();
    /**
     * Created on the first recycle. Weak references let an idle pooled view be collected, and
     * getGiftLayout() then inflates a fresh one.
     */
    private Stack<WeakReference<View>> recycledViews;

    /**
     * While set, showNextGift() starts nothing and queued gifts wait for resume().
     */
    private boolean paused;
    /**
     * Start time of the newest banner, used for the minimum spacing between banner starts.
     */
    private long lastShowTime;
    /**
     * Number of banners currently attached: it rises when one starts and falls only after that
     * banner's fade has finished and its view is recycled.
     */
    int shownCount = 0;

    public GiftAnimalLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GiftAnimalLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void pause() {
        this.paused = true;
    }

    public void resume() {
        this.paused = false;
        // Nothing else restarts a queue that stalled while paused if no banner is animating, so
        // the queue is checked right away.
        showNextGift();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the cached rating animations and all queue and slot state, so a reattached layout
        // starts empty with both slots free.
        rating1Drawable = null;
        rating2Drawable = null;
        rating3Drawable = null;
        pendingGifts.clear();
        shownCount = 0;
        lastShowTime = 0;
        if (recycledViews != null) {
            recycledViews.clear();
        }
    }

    private View getGiftLayout() {
        View view = null;
        if (recycledViews != null && !recycledViews.isEmpty()) {
            // The popped reference may already be cleared; a null falls through to inflation
            // below.
            view = recycledViews.pop().get();
        }
        // Inflated with no parent, so showNextGift() supplies the layout params when it adds the
        // view.
        return view == null ? inflate(getContext(), R.layout.fx_gift_animal_layout, null) : view;
    }

    /**
     * 循环使用GiftView
     */
    private void recycleView(View view) {
        // Detached before pooling so the same view can be added again later.
        removeView(view);
        if (recycledViews == null) {
            recycledViews = new Stack<WeakReference<View>>();
        }
        recycledViews.push(new WeakReference<View>(view));
    }

    final void showNextGift() {
        if (paused) {
            return;
        }
        // at most two gifts on screen, started at least 1800 ms apart
        long now = System.currentTimeMillis();
        // A blocked call does nothing and schedules no retry; the next hold-end, fade-end or
        // resume() call checks again. For example, a banner started at t=0 finishes entry at 500
        // ms and its hold at 2000 ms, which already clears the 1800 ms spacing for the second
        // slot.
        if (!pendingGifts.isEmpty() && ((shownCount + 1 <= 2))
                && now - lastShowTime >= 350 + 1000 + 450) {
            lastShowTime = now;
            shownCount++;
            GiftInfo info = pendingGifts.poll();
            View view = getGiftLayout();
            // Full width and content height, placed at the top of the frame; the Y translations
            // below position it as fractions of the parent height.
            addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            final GiftViewHolder holder = new GiftViewHolder(view);
            holder.bind(info);
            playEntryAnimation(holder);
        }
    }

    /**
     * 礼物信息容器
     */
    public static class GiftInfo {
        private String leftText;
        private String rightText;
        private Bitmap image;
        private int rating;
    }

    /**
     * 礼物View绘制持有类
     */
    class GiftViewHolder {
        View rootView;
        private TextView leftText;
        private ImageView giftImage;
        private TextView rightText;
        private TextView centerText;
        private ImageView ratingImage;
        private View giftLight;

        private int rating;

        public GiftViewHolder(View view) {
            this.rootView = view;
            leftText = (TextView) view.findViewById(R.id.left_text);
            giftImage = (ImageView) view.findViewById(R.id.gift_image);
            rightText = (TextView) view.findViewById(R.id.right_text);
            centerText = (TextView) view.findViewById(R.id.center_text);
            giftLight = view.findViewById(R.id.gift_light);
            ratingImage = (ImageView) view.findViewById(R.id.gift_rating_image);
        }

        public void bind(GiftInfo info) {
            // Clears animations left on a reused view, including fill-after transforms from its
            // last fade. It also restores the rating image and the light to their starting
            // visibility.
            rootView.clearAnimation();
            leftText.clearAnimation();
            rightText.clearAnimation();
            ratingImage.setVisibility(VISIBLE);
            giftLight.setVisibility(INVISIBLE);
            rating = info.rating;
            leftText.setText(info.leftText);
            rightText.setText(info.rightText);
            giftImage.setImageBitmap(info.image);
        }
    }

    private AnimationDrawable rating1Drawable;
    private AnimationDrawable rating2Drawable;
    private AnimationDrawable rating3Drawable;

    /**
     * Entry stage, 500 ms in all: the banner grows about its center from 0 to 1.1 over 350 ms,
     * then settles to 1.0 over the next 150 ms. Over the first 350 ms it also slides up from one
     * parent height below its slot to 0.626 of the parent height, so with a 1000 px parent it
     * moves from y=1000 to y=626.
     */
    private void playEntryAnimation(final GiftViewHolder holder) {
        final TranslateAnimation leave2CenterAnimation;
        final ScaleAnimation zoomInOutAnimation1;
        final ScaleAnimation restoreAnimation;
        AnimationSet animationSet;
        NoOpAnimationListener listener;

        // Passing false lets each child keep its own interpolator and timing; the set ends with
        // its last child, so the listener fires at 500 ms.
        animationSet = new AnimationSet(false);

        leave2CenterAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,

                Animation.RELATIVE_TO_PARENT, 1,
                Animation.RELATIVE_TO_PARENT, 0.626f
        );
        leave2CenterAnimation.setDuration(350);

        zoomInOutAnimation1 = new ScaleAnimation(
                0, 1.1f, 0, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        zoomInOutAnimation1.setDuration(350);

        restoreAnimation = new ScaleAnimation(
                1.1f, 1.0f, 1.1f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        restoreAnimation.setStartOffset(350);
        restoreAnimation.setDuration(150);

        animationSet.addAnimation(zoomInOutAnimation1);
        animationSet.addAnimation(restoreAnimation);
        animationSet.addAnimation(leave2CenterAnimation);
        // Holding the final pose stops the banner from snapping back to its laid-out position
        // before the hold animation takes over.
        animationSet.setFillAfter(true);

        listener = new NoOpAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Rating effects and the hold stage both start on this one end event.
                playRatingAnimation(holder);
                playStayAnimation(holder);
            }
        };
        animationSet.setAnimationListener(listener);

        holder.rootView.startAnimation(animationSet);
    }

    /**
     * Hold stage: the banner rests at 0.626 of the parent height for 1000 ms, then rises to 0.526
     * over 500 ms. Its end starts the fade and offers the next queued gift a slot, so a second
     * banner can appear while this one fades.
     */
    final void playStayAnimation(final GiftViewHolder holder) {
        final TranslateAnimation moveUpAnimation;

        NoOpAnimationListener listener;

        moveUpAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,

                Animation.RELATIVE_TO_PARENT, 0.626f,
                Animation.RELATIVE_TO_PARENT, 0.526f);
        moveUpAnimation.setDuration(500);
        moveUpAnimation.setStartOffset(1000);
        moveUpAnimation.setFillAfter(true);

        listener = new NoOpAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                playFadeOutAnimation(holder);
                showNextGift();
            }
        };
        moveUpAnimation.setAnimationListener(listener);

        holder.rootView.startAnimation(moveUpAnimation);
    }

    final void playRatingAnimation(final GiftViewHolder holder) {
        AnimationDrawable ratingDrawable = null;
        if (holder.rating == 3) {
            // Each rating's frame animation is loaded once and shared by every banner; stop()
            // below ends any run still playing on an earlier banner before this one starts it.
            if (rating3Drawable == null) {
                rating3Drawable = (AnimationDrawable) getResources().getDrawable(R.drawable.fx_gift_animal_rating3);
            }
            ratingDrawable = rating3Drawable;
        } else if (holder.rating == 2) {
            if (rating2Drawable == null) {
                rating2Drawable = (AnimationDrawable) getResources().getDrawable(R.drawable.fx_gift_animal_rating2);
            }
            ratingDrawable = rating2Drawable;
        }
        if (ratingDrawable != null) {
            ratingDrawable.stop();
            final AnimationDrawable drawable = ratingDrawable;
            // After 250 ms the drawable is attached and started. The inner post clears and hides
            // the image 1000 ms later, 1250 ms after this call, and bind() makes it visible again
            // when the view is reused.
            holder.ratingImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    holder.ratingImage.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.ratingImage.setImageDrawable(null);
                            holder.ratingImage.setVisibility(GONE);
                        }
                    }, 1000);
                    holder.ratingImage.setImageDrawable(drawable);
                    drawable.start();
                }
            }, 250);
        }
        final ScaleAnimation subtleZoomInOutAnimation;
        // Both texts grow to 1.5x between 100 ms and 250 ms, and the single reverse repeat shrinks
        // them back by 400 ms.
        subtleZoomInOutAnimation = new ScaleAnimation(
                1.0f, 1.5f, 1.0f, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        subtleZoomInOutAnimation.setDuration(150);
        subtleZoomInOutAnimation.setStartOffset(100);
        subtleZoomInOutAnimation.setRepeatCount(1);
        subtleZoomInOutAnimation.setRepeatMode(Animation.REVERSE);

        holder.leftText.startAnimation(subtleZoomInOutAnimation);
        holder.rightText.startAnimation(subtleZoomInOutAnimation);

        final ScaleAnimation scaleAnimation;
        final RotateAnimation rotateAnimation;

        AnimationSet animationSet;

        animationSet = new AnimationSet(false);

        // The light grows from nothing in 150 ms. From 200 ms a 6000 ms full turn starts and
        // restarts with no end.
        scaleAnimation = new ScaleAnimation(0, 1, 0, 1,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(150);
        rotateAnimation = new RotateAnimation(
                0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setDuration(6000);
        rotateAnimation.setStartOffset(200);
        // Identity interpolation gives constant angular speed, so one turn joins the next without
        // slowing.
        rotateAnimation.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                return input;
            }
        });

        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(rotateAnimation);

        // bind() left the light invisible, so it first appears when this stage starts.
        holder.giftLight.setVisibility(VISIBLE);
        holder.giftLight.startAnimation(animationSet);

    }

    /**
     * Fade stage: alpha drops from 1 to 0 over 500 ms, and fill-after keeps the banner transparent
     * until its view is removed.
     */
    final void playFadeOutAnimation(final GiftViewHolder holder) {
        AlphaAnimation alphaAnimation;
        TranslateAnimation translateAnimation;

        NoOpAnimationListener listener;

        AnimationSet animationSet = null;

        alphaAnimation = new AlphaAnimation(1.0f, 0);
        alphaAnimation.setDuration(500);

        // Both ends are 0.526 because this set replaces the hold animation; the banner stays where
        // the hold stage left it instead of jumping back.
        translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0.526f,
                Animation.RELATIVE_TO_PARENT, 0.526f);

        animationSet = new AnimationSet(false);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setFillAfter(true);

        listener = new NoOpAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal and slot release are deferred to a later pass of the UI message loop,
                // not run inside the animation callback. The freed slot then lets showNextGift()
                // start the next queued gift.
                holder.rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        recycleView(holder.rootView);
                        // The count drops only after removal, so it matches the banners still
                        // attached.
                        shownCount--;
                        showNextGift();
                    }
                });
            }
        };
        animationSet.setAnimationListener(listener);

        holder.rootView.startAnimation(animationSet);
    }

    /**
     * Does nothing on every event, so the stage listeners above override only onAnimationEnd.
     */
    class NoOpAnimationListener implements Animation.AnimationListener {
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

}
