/*
 * Queues gift notifications and animates each one as a row that pops up from below, drifts upward,
 * shows a rating effect and fades out. showNextGift takes the next queued GiftItem only when not
 * paused, when fewer than two rows are active, and when 1.8 seconds have passed since the last
 * start. Each row's chain of animation listeners (enter, then rating and move-up, then fade-out)
 * calls showNextGift again, which keeps the queue draining. Finished row views are removed and
 * kept on a stack of weak references for reuse by later rows, and activeCount counts the rows
 * between their start and the end of their fade-out.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.widget;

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

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import com.zaltatro.fanxing.ResourceIds;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Stack;
import com.zaltatro.fanxing.R;

public class CRGiftAnimalLayout extends FrameLayout
{

    /**
     * While true, showNextGift starts no new rows; rows already animating keep running.
     */
    private boolean paused;

    /**
     * Rows currently on screen: raised in showNextGift and lowered after the fade-out, and the
     * check there keeps it at 2 or less.
     */
    int activeCount = 0;

    /**
     * Gifts waiting to be shown, taken first-in first-out by showNextGift.
     */
    private Queue<GiftItem> pendingGifts = new LinkedList<CRGiftAnimalLayout.GiftItem>();

    /**
     * Rating drawables are cached once loaded, one per rating, and are dropped on detach.
     */
    private AnimationDrawable ratingDrawable1;

    private AnimationDrawable ratingDrawable2;

    private AnimationDrawable ratingDrawable3;

    /**
     * Wall-clock time in ms when the last row started, used for the 1.8 s spacing; resetting it to
     * 0 lets the next gift start without waiting.
     */
    private long lastShowTime;

    /**
     * Detached row views kept for reuse. The weak references let unused views be collected, in
     * which case getGiftLayout inflates a new one. The stack is created on the first recycle.
     */
    private Stack<WeakReference<View>> recycledViews;

    /**
     * Data for one row: rating selects the rating effect, and the two texts and the bitmap fill
     * the row's views.
     */
    public static class GiftItem
    {
        private int rating;

        private String leftText;

        private String rightText;

        private Bitmap image;
    }

    public CRGiftAnimalLayout(Context context)
    {
        this(context, null);
    }

    public CRGiftAnimalLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CRGiftAnimalLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

    }

    public void pause()
    {
        paused = true;
    }

    /**
     * Clearing the flag and then calling showNextGift restarts draining of whatever was queued
     * while paused, subject to the same limits.
     */
    public void resume()
    {
        paused = false;
        showNextGift();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Drops the cached drawables, queued gifts and recycled views and resets the counters, so
        // a later reattach starts with an empty queue and no spacing delay.
        super.onDetachedFromWindow();

        ratingDrawable1 = null;
        ratingDrawable2 = null;
        ratingDrawable3 = null;

        pendingGifts.clear();
        activeCount = 0;
        lastShowTime = 0;

        if (recycledViews != null)
        {
            recycledViews.clear();
        }
    }

    /**
     * Reuses the most recently recycled view if it is still reachable. A popped reference whose
     * view was collected falls through to inflating a fresh layout, and the rest of the stack is
     * left for later calls.
     */
    private View getGiftLayout()
    {
        View giftLayout = null;
        if (recycledViews != null && !recycledViews.isEmpty())
        {
            giftLayout = recycledViews.pop().get();
        }
        if (giftLayout == null)
        {
            giftLayout = inflate(getContext(), R.layout.fx_gift_animal_layout, null);
        }

        return giftLayout;
    }

    private void recycleView(View giftLayout)
    {
        // The row is detached from this layout before it is stored, so a later addView can add it
        // again.
        removeView(giftLayout);

        if (recycledViews == null)
        {
            recycledViews = new Stack<WeakReference<View>>();
        }

        recycledViews.push(new WeakReference<View>(giftLayout));
    }

    final void showNextGift()
    {
        if (paused)
        {
            return;
        }
        long now = System.currentTimeMillis();
        // Example: with one active row and the last start 2000 ms ago, a queued gift starts now;
        // if the last start was only 1500 ms ago, it waits for a later call from an animation end
        // or from resume.
        if (!pendingGifts.isEmpty() &&
                activeCount + 1 <= 2 && // 最多2个item
                now - lastShowTime >= 1800) // 每1.8秒都一个
        {
            // State is updated before the row is added, so activeCount already counts this row.
            lastShowTime = now;
            activeCount++;
            GiftItem playItem = pendingGifts.poll();
            View giftLayout = getGiftLayout();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            addView(giftLayout, lp);
            // A new holder is made each time, even for a reused view; bind clears animations left
            // from its last use.
            GiftViewHolder holder = new GiftViewHolder(giftLayout);
            holder.bind(playItem);
            playEnterAnimation(holder);
        }
    }

    /**
     * The row grows from nothing to 110% while sliding from just below the parent (100% of the
     * parent height) up to 62.6%. Over the next 150 ms it settles back to 100%, for 500 ms in
     * total. Fill-after keeps the row at its end position until the next animation replaces it.
     */
    private void playEnterAnimation(final GiftViewHolder holder)
    {
        AnimationSet set = new AnimationSet(false); // 动画
        TranslateAnimation moveIn = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT,
                0.626f);
        moveIn.setDuration(350);

        ScaleAnimation scaleUp = new ScaleAnimation(0f, 1.1f, 0f, 1.1f, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
        scaleUp.setDuration(350);

        ScaleAnimation scaleSettle = new ScaleAnimation(1.1f, 1f, 1.1f, 1f, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
        scaleSettle.setStartOffset(350);
        scaleSettle.setDuration(150);

        set.addAnimation(scaleUp);
        set.addAnimation(scaleSettle);
        set.addAnimation(moveIn);
        set.setFillAfter(true);

        set.setAnimationListener(new BaseAnimationListener()
        {
            {
                if (SupportConfig.hackEnabled)
                {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // When the entrance ends, the rating effect and the upward drift start together.
                playRatingAnimation(holder);
                playMoveUpAnimation(holder);
            }
        });

        holder.itemView.startAnimation(set);
    }

    /**
     * After holding for 1000 ms, moves the row from 62.6% to 52.6% of the parent height over 500
     * ms. It then starts the fade and tries the queue, which lets another row enter while this one
     * fades.
     */
    final void playMoveUpAnimation(final GiftViewHolder holder)
    {
        TranslateAnimation moveUp = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.626f, Animation.RELATIVE_TO_PARENT, 0.526f);

        moveUp.setDuration(500);
        moveUp.setStartOffset(1000);
        moveUp.setFillAfter(true);
        moveUp.setAnimationListener(new BaseAnimationListener()
        {
            {
                if (SupportConfig.hackEnabled)
                {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                playFadeOutAnimation(holder);
                showNextGift();
            }
        });
        holder.itemView.startAnimation(moveUp);
    }

    /**
     * Maps ratings 3 and 2 to their frame animations and loads each only once; any other rating
     * returns null, so those rows get no rating frames.
     */
    AnimationDrawable getRataingDrawable(int rating) {
        AnimationDrawable rdwb = null;
        switch (rating) {
        case 3:
            if (ratingDrawable3 == null)
            {

                ratingDrawable3 = (AnimationDrawable) getResources().getDrawable(R.drawable.fx_gift_animal_rating3);
            }
            rdwb = ratingDrawable3;
            break;
        case 2:
            if (ratingDrawable2 == null)
            {

                ratingDrawable2 = (AnimationDrawable) getResources().getDrawable(R.drawable.fx_gift_animal_rating2);
            }
            rdwb = ratingDrawable2;
            break;

        default:
            break;
        }
        return rdwb;
    }
    
    /**
     * Three effects run at once: the rating frames if the rating has any, a pulse of both texts,
     * and a spinning light.
     */
    final void playRatingAnimation(final GiftViewHolder holder)
    {
        AnimationDrawable drawable = getRataingDrawable(holder.rating);
        if (drawable != null)
        {

            // The drawable is cached and shared across rows, so it is stopped here to reset it
            // before it is restarted.
            drawable.stop();
            final AnimationDrawable d = drawable;
            // After 250 ms the frames are shown and started; a second callback queued then runs
            // 1000 ms later, 1250 ms after this call, and clears and hides the image.
            holder.ratingImage.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    holder.ratingImage.postDelayed(new Runnable()
                    {
                        {
                            if (SupportConfig.hackEnabled)
                            {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void run()
                        {
                            holder.ratingImage.setImageDrawable(null);
                            holder.ratingImage.setVisibility(View.GONE);
                        }
                    }, 1000);
                    holder.ratingImage.setImageDrawable(d);
                    d.start();
                }
            }, 250);
        }

        // Each text grows to 150% over 150 ms after a 100 ms delay, and the reverse repeat brings
        // it back, for 400 ms in total.
        ScaleAnimation scale = new ScaleAnimation(1f, 1.5f, 1f, 1.5f,
                ScaleAnimation.RELATIVE_TO_SELF, .5f,
                ScaleAnimation.RELATIVE_TO_SELF, .5f);
        scale.setDuration(150);
        scale.setStartOffset(100);
        scale.setRepeatCount(1);
        scale.setRepeatMode(Animation.REVERSE);
        holder.leftText.startAnimation(scale);
        holder.rightText.startAnimation(scale);
        
        

        // The light grows in over 150 ms and, from 200 ms on, turns a full circle every 6 s at a
        // constant rate without end; bind hides it again when the view is reused.
        AnimationSet lightSet = new AnimationSet(false);
        ScaleAnimation lightScale = new ScaleAnimation(0f, 1f, 0f, 1f,
                ScaleAnimation.RELATIVE_TO_SELF, .5f,
                ScaleAnimation.RELATIVE_TO_SELF, .5f);
        lightScale.setDuration(150);

        
        RotateAnimation lightRotate = new RotateAnimation(0f, 360f, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
        lightRotate.setRepeatCount(Animation.INFINITE);
        lightRotate.setRepeatMode(Animation.RESTART);
        lightRotate.setDuration(6000);
        lightRotate.setStartOffset(200);
        lightRotate.setInterpolator(new Interpolator()
        {
            {
                if (SupportConfig.hackEnabled)
                {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public float getInterpolation(float input)
            {
                return input;
            }
        });
        lightSet.addAnimation(lightScale);
        lightSet.addAnimation(lightRotate);
        holder.lightView.setVisibility(View.VISIBLE);
        holder.lightView.startAnimation(lightSet);

    }

    /**
     * Keeps the row at the 52.6% offset where the move-up left it, because the translate has equal
     * start and end values, while alpha goes from 1 to 0 over 500 ms.
     */
    final void playFadeOutAnimation(final GiftViewHolder holder)
    {
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setDuration(500);

        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.526f, Animation.RELATIVE_TO_PARENT, 0.526f);

        AnimationSet set = new AnimationSet(false);
        set.addAnimation(ta);
        set.addAnimation(alpha);
        set.setFillAfter(true); // Tell it to persist after the animation ends
        set.setAnimationListener(new BaseAnimationListener()
        {
            {
                if (SupportConfig.hackEnabled)
                {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Recycling is posted instead of run inside onAnimationEnd, so the view is removed
                // outside the animation callback; after that the slot is freed and the queue is
                // checked again.
                holder.itemView.post(new Runnable()
                {
                    {
                        if (SupportConfig.hackEnabled)
                        {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run()
                    {
                        recycleView(holder.itemView);
                        activeCount--;
                        showNextGift();
                    }
                });
            }
        });
        holder.itemView.startAnimation(set);

    }

    /**
     * Looks up the row's child views each time a row starts and stores the rating for
     * playRatingAnimation.
     */
    class GiftViewHolder
    {

        private TextView leftText;

        private ImageView giftImage;

        private TextView rightText;

        private TextView centerText;

        private View lightView;

        private int rating;

        View itemView;

        private ImageView ratingImage;

        public GiftViewHolder(View view)
        {
            this.itemView = view;
            leftText = (TextView) view.findViewById(R.id.left_text);
            giftImage = (ImageView) view.findViewById(R.id.gift_image);
            rightText = (TextView) view.findViewById(R.id.right_text);
            centerText = (TextView) view.findViewById(R.id.center_text);
            lightView = view.findViewById(R.id.gift_light);
            ratingImage = (ImageView) view.findViewById(R.id.gift_rating_image);
        }

        /**
         * Resets state left from a previous use of a recycled view: it stops the animations, shows
         * the rating image again and hides the light, then fills in the gift data.
         */
        public void bind(GiftItem playItem)
        {
            itemView.clearAnimation();
            leftText.clearAnimation();
            rightText.clearAnimation();
            ratingImage.setVisibility(View.VISIBLE);
            lightView.setVisibility(View.INVISIBLE);
            rating = playItem.rating;

            leftText.setText(playItem.leftText);
            rightText.setText(playItem.rightText);
            giftImage.setImageBitmap(playItem.image);
        }
    }

    /**
     * Listener whose methods do nothing, so each step of the chain overrides only onAnimationEnd.
     */
    class BaseAnimationListener implements Animation.AnimationListener
    {
        BaseAnimationListener()
        {
            if (SupportConfig.hackEnabled)
            {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onAnimationStart(Animation animation)
        {

        }

        @Override
        public void onAnimationEnd(Animation animation)
        {

        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {

        }
    }
}
