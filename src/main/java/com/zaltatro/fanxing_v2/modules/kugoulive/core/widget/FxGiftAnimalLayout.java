/*
 * Plays queued gift banners over this FrameLayout with a cap of two active banners. showNextGift
 * takes the next GiftInfo only when not paused, fewer than two banners are active and 1800 ms have
 * passed since the last start. It then reuses or inflates a banner view, binds it and starts a
 * chain: enter, then rating plus slide, then exit. The queue advances because the slide end, the
 * exit end and resume each call showNextGift again; a call that fails the checks schedules
 * nothing. Finished banners are removed and kept as weak references for reuse, and detaching drops
 * the queue, counters and cached drawables.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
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

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Stack;

public class FxGiftAnimalLayout extends FrameLayout {

    private Queue<GiftInfo> pendingGifts = new LinkedList<>();
    /**
     * Counts banners from their start in showNextGift until their exit animation ends;
     * showNextGift caps it at 2.
     */
    int activeCount = 0;
    /**
     * Weak references let unused recycled views be collected; a cleared reference just makes
     * getGiftLayout inflate a new view.
     */
    private Stack<WeakReference<View>> recycledViews;
    /**
     * Start time in ms of the newest banner, used for the 1800 ms spacing. It is set to 0 on
     * detach so the next gift can start at once.
     */
    private long lastShowTime;
    private AnimationDrawable rating3Drawable;
    private AnimationDrawable rating2Drawable;
    private AnimationDrawable cachedDrawable;
    private boolean paused;

    public FxGiftAnimalLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FxGiftAnimalLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        // Resuming retries the queue at once, since calls made while paused returned without
        // scheduling anything.
        showNextGift();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cachedDrawable = null;
        rating2Drawable = null;
        rating3Drawable = null;
        pendingGifts.clear();
        activeCount = 0;
        lastShowTime = 0;
        if (recycledViews != null) {
            recycledViews.clear();
        }
    }

    private View getGiftLayout() {
        View layout = null;
        if (recycledViews != null && !recycledViews.isEmpty()) {
            // Only one reference is popped per call. If its view was collected, a fresh layout is
            // inflated instead of trying the next reference.
            layout = recycledViews.pop().get();
        }
        if (layout == null) {
            layout = inflate(getContext(), R.layout.fx_gift_animal_layout, null);
        }
        return layout;
    }

    private void recycleView(View view) {
        // The view is detached before being stacked, so addView can take it again later.
        removeView(view);
        if (recycledViews == null) {
            recycledViews = new Stack<>();
        }
        recycledViews.push(new WeakReference<View>(view));
    }

    final void showNextGift() {
        if (paused) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        // Timing example with three queued gifts: A starts at 0 ms, its enter set ends near 500
        // and its slide near 2000. At 2000, with 2000 ≥ 1800 and one active banner, B starts. A's
        // exit ends near 2500, but only 500 ms have passed since B, so C waits for B's slide end
        // near 4000.
        if (!pendingGifts.isEmpty() && activeCount + 1 <= 2 && currentTime - lastShowTime >= 1800) {
            lastShowTime = currentTime;
            activeCount++;
            GiftInfo info = pendingGifts.poll();
            View giftLayout = getGiftLayout();
            // Each banner spans the full width at its own content height; its vertical place comes
            // only from the parent-relative translate animations.
            addView(giftLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            final GiftViewHolder holder = new GiftViewHolder(giftLayout);
            holder.bind(info);
            playEnterAnimation(holder);
        }

    }

    private void playEnterAnimation(final GiftViewHolder holder) {
        AnimationSet set = new AnimationSet(false);
        // Y values are fractions of the parent's height. In a 1000 px tall layout the banner moves
        // from 1000 to 626 px while scaling from 0 to 1.1 (0 to 350 ms) and back to 1 (350 to 500
        // ms).
        TranslateAnimation From0To1 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0.626f);
        From0To1.setDuration(350);
        ScaleAnimation bigAnim = new ScaleAnimation(0f, 1.1f, 0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        bigAnim.setDuration(350);
        ScaleAnimation smallAnim = new ScaleAnimation(1.1f, 1f, 1.1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        smallAnim.setStartOffset(350);
        smallAnim.setDuration(150);

        set.addAnimation(bigAnim);
        set.addAnimation(smallAnim);
        set.addAnimation(From0To1);
        // Fill-after holds the banner at its end position, since the view itself stays at the top
        // of the layout.
        set.setFillAfter(true);
        set.setAnimationListener(new BaseAnimationListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Rating effects and the slide start together when the entrance ends.
                playRatingAnimation(holder);
                playSlideAnimation(holder);
            }
        });
        holder.root.startAnimation(set);
    }

    final void playSlideAnimation(final GiftViewHolder holder) {
        TranslateAnimation From1To2 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.626f, Animation.RELATIVE_TO_PARENT, 0.526f);
        From1To2.setDuration(500);
        // The 1000 ms offset keeps the banner still before it rises from 0.626 to 0.526 of the
        // parent's height over 500 ms.
        From1To2.setStartOffset(1000);
        From1To2.setFillAfter(true);
        From1To2.setAnimationListener(new BaseAnimationListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                playExitAnimation(holder);
                // The next gift is tried here, before this banner exits, which is how a second
                // banner can overlap the fading first one.
                showNextGift();
            }
        });
        holder.root.startAnimation(From1To2);
    }

    final void playRatingAnimation(GiftViewHolder holder) {
        AnimationDrawable drawable = null;
        if (holder.rating == 3) {
            if (rating3Drawable == null) {
                // One drawable per rating is loaded on first use and shared by later banners;
                // ratings other than 2 and 3 get no frame animation.
                rating3Drawable = (AnimationDrawable) getResources().getDrawable(R.drawable.fx_gift_animal_rating3);
            }
            drawable = rating3Drawable;
        } else if (holder.rating == 2) {
            if (rating2Drawable == null) {
                rating2Drawable = (AnimationDrawable) getResources().getDrawable(R.drawable.fx_gift_animal_rating2);
            }
            drawable = rating2Drawable;
        }
        if (drawable != null) {
            final AnimationDrawable ratingDrawable = drawable;
            // Stopped first, since start() has no effect on an AnimationDrawable that is still
            // running from an earlier banner.
            ratingDrawable.stop();
            final GiftViewHolder finalHolder = holder;
            // The frame animation appears 250 ms after the rating stage begins, and the image is
            // hidden 1000 ms after that.
            holder.ratingImage.postDelayed(new Runnable() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    finalHolder.ratingImage.postDelayed(new Runnable() {
                        {
                            if (SupportConfig.hackEnabled) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void run() {
                            finalHolder.ratingImage.setImageDrawable(null);
                            finalHolder.ratingImage.setVisibility(View.GONE);
                        }
                    }, 1000);
                    finalHolder.ratingImage.setImageDrawable(ratingDrawable);
                    ratingDrawable.start();
                }
            }, 250);
        }
        // Both side texts grow to 1.5x over 150 ms after a 100 ms delay, then shrink back once,
        // because repeat count 1 runs in REVERSE mode.
        ScaleAnimation animation = new ScaleAnimation(1f, 1.5f, 1f, 1.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(150);
        animation.setStartOffset(100);
        animation.setRepeatCount(1);
        animation.setRepeatMode(ScaleAnimation.REVERSE);
        holder.leftText.startAnimation(animation);
        holder.rightText.startAnimation(animation);

        AnimationSet set = new AnimationSet(false);
        // The light scales in over 150 ms and starts spinning at 200 ms. It then turns once per
        // 6000 ms without end, at a constant rate set by the identity interpolator.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(150);
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setDuration(6000);
        rotateAnimation.setStartOffset(200);
        rotateAnimation.setInterpolator(new Interpolator() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public float getInterpolation(float input) {
                return input;
            }
        });
        set.addAnimation(scaleAnimation);
        set.addAnimation(rotateAnimation);
        holder.lightView.setVisibility(VISIBLE);
        holder.lightView.startAnimation(set);

    }

    final void playExitAnimation(final GiftViewHolder holder) {
        AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0f);
        alphaAnim.setDuration(500);
        // Without a duration of its own this translate takes effect at once and holds the banner
        // at 0.526 while the 500 ms fade runs.
        TranslateAnimation From2To3 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.526f, Animation.RELATIVE_TO_PARENT, 0.526f);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(From2To3);
        set.addAnimation(alphaAnim);
        set.setFillAfter(true);
        set.setAnimationListener(new BaseAnimationListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted so it runs after this animation callback returns rather than
                // inside it. Then the slot is freed and the queue retried.
                holder.root.post(new Runnable() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        recycleView(holder.root);
                        activeCount--;
                        showNextGift();
                    }
                });
            }
        });
        holder.root.startAnimation(set);
    }

    class GiftViewHolder {

        private TextView leftText;
        private ImageView giftImage;
        private TextView rightText;
        private ImageView ratingImage;
        private TextView centerText;
        private View lightView;
        private int rating;
        View root;

        public GiftViewHolder(View root) {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            this.root = root;
            leftText = (TextView) root.findViewById(R.id.left_text);
            giftImage = (ImageView) root.findViewById(R.id.gift_image);
            rightText = (TextView) root.findViewById(R.id.right_text);
            centerText = (TextView) root.findViewById(R.id.center_text);
            lightView = root.findViewById(R.id.gift_light);
            ratingImage = (ImageView) root.findViewById(R.id.gift_rating_image);
        }

        public void bind(GiftInfo info) {
            // A reused view may still carry fill-after state from its last run, so old animations
            // are cleared before binding.
            root.clearAnimation();
            leftText.clearAnimation();
            rightText.clearAnimation();
            ratingImage.setVisibility(View.VISIBLE);
            // The light stays hidden until playRatingAnimation shows it after the entrance.
            lightView.setVisibility(INVISIBLE);
            rating = info.rating;
            leftText.setText(info.leftText);
            rightText.setText(info.rightText);
            giftImage.setImageBitmap(info.image);
        }
    }

    /**
     * Empty listener so the chained anonymous listeners override only onAnimationEnd.
     */
    class BaseAnimationListener implements Animation.AnimationListener {

        BaseAnimationListener() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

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

    /**
     * Data for one banner: two texts, the gift bitmap and a rating, where only 2 and 3 trigger the
     * frame animation.
     */
    public static class GiftInfo {
        private String leftText;
        private String rightText;
        private int rating;
        private Bitmap image;
    }
}
