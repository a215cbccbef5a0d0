/*
 * Shows gift rows that rise from the bottom of this frame in timed stages, with at most two rows
 * alive at once. playNext inflates a row and starts a chain in which each stage's end posts the
 * next. firstStep pops the row up to the first slot, scaleStep pulses its texts and spins a light,
 * nextStep lifts it to the second slot, and finalStep fades and removes it. The play-next listener
 * is called once when a row leaves the first slot and once when it is removed. playingItemCount
 * and lastPlayAnimalTime gate playNext.
 */
package com.zaltatro.fanxing.liveroom.widget;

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
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;

public class GiftAnimalLayout extends FrameLayout {

    /**
     * Y offset of the first slot as a fraction of this layout's height, used with
     * RELATIVE_TO_PARENT translations.
     */
    private static final float FIRST_JUMP_POSITION = 0.626F;
    /**
     * Second slot, 0.1 of the parent height above the first; a row moves here before fading.
     */
    private static final float SECOND_JUMP_POSITION = 0.526F;
    /**
     * With MIN_ANIMAL_TIME_INTERVAL this gates playNext: a row is admitted only while fewer than 2
     * are playing and at least 1800 ms have passed since the last admitted one. After a row
     * admitted at t=0, a call at t=1000 is refused and one at t=1800 is accepted.
     */
    private static final int MAX_PLAYING_ITEM = 2;
    private static final int MIN_ANIMAL_TIME_INTERVAL = 1800;
    /**
     * Wall-clock milliseconds of the last accepted playNext; refused calls leave it unchanged.
     */
    public long lastPlayAnimalTime;
    /**
     * Rows currently on screen; incremented in playNext and decremented only when finalStep
     * removes a row.
     */
    public int playingItemCount = 0;
    private INotifyPlayNextListener iNotifyPlayNextListener;

    /**
     * Loaded on first use in scaleStep and then shared by every row with the same rating type.
     */
    private AnimationDrawable rating3Drawable;
    private AnimationDrawable rating2Drawable;

    public void setINotifyPlayNextListener(INotifyPlayNextListener iNotifyPlayNextListener) {

        this.iNotifyPlayNextListener = iNotifyPlayNextListener;
    }

    public interface INotifyPlayNextListener {
        public void onNotifyPlayNextListener();
    }

    public GiftAnimalLayout(Context context) {
        this(context, null);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public GiftAnimalLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftAnimalLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Immutable data for one row; a ratingType of 3 or 2 selects a rating animation in scaleStep,
     * and any other value plays none.
     */
    public static class GiftPlayItem {

        private final int ratingType;

        /**
         * 左侧的文字
         */
        private final String leftText;

        /**
         * 右侧的文字
         */
        private final String rightText;

        /**
         * 礼物的图片
         */
        private final Bitmap bitmap;

        public GiftPlayItem(int ratingType, String leftText, String rightText, Bitmap bitmap) {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            this.ratingType = ratingType;
            this.leftText = leftText;
            this.rightText = rightText;
            this.bitmap = bitmap;
        }
    }

    /**
     * Child views of one inflated row plus the rating type copied from its item, passed through
     * every animation stage.
     */
    private class ItemViews {

        public ItemViews(View root) {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            this.root = root;
            leftTextView = (TextView) root.findViewById(R.id.left_text);
            giftImage = (ImageViewCompat) root.findViewById(R.id.gift_image);
            rightTextView = (TextView) root.findViewById(R.id.right_text);
            centerTextView = (TextView) root.findViewById(R.id.center_text);
            lightView = root.findViewById(R.id.gift_light);
            ratingImage = (ImageViewCompat) root.findViewById(R.id.gift_rating_image);
        }

        private View root;
        private TextView leftTextView;
        private ImageViewCompat giftImage;
        private TextView rightTextView;
        private TextView centerTextView;
        private View lightView;
        private ImageViewCompat ratingImage;
        private int ratingType;

        /**
         * Resets the rating image to visible and hides the light; scaleStep shows the light later.
         */
        public void bind(GiftPlayItem item) {
            root.clearAnimation();
            leftTextView.clearAnimation();
            rightTextView.clearAnimation();
            ratingImage.setVisibility(View.VISIBLE);
            lightView.setVisibility(View.INVISIBLE);

            ratingType = item.ratingType;
            leftTextView.setText(item.leftText);
            rightTextView.setText(item.rightText);
            giftImage.setImageBitmap(item.bitmap);
        }
    }

    private void recyleGiftLayout(View view) {
        removeView(view);
    }

    /**
     * Items that fail the gate are dropped, not queued; a caller can offer them again, e.g. from
     * the play-next listener.
     */
    public void playNext(GiftPlayItem item) {
        long currentTime = System.currentTimeMillis();
        if (playingItemCount + 1 <= MAX_PLAYING_ITEM && currentTime - lastPlayAnimalTime >= MIN_ANIMAL_TIME_INTERVAL) {
            lastPlayAnimalTime = currentTime;
            playingItemCount++;
            try{
                // Every row is added at the same layout position, so rows are kept apart only by
                // their animated translation.
                View giftLayout = inflate(getContext(), R.layout.fx_gift_animal_layout, null);
                addView(giftLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                final ItemViews views = new ItemViews(giftLayout);
                views.bind(item);
                firstStep(views);
            }
            catch(Exception e) {
                
            }
        }
    }

    /**
     * Over 350 ms the row slides up from a full parent height below to the first slot while
     * scaling from 0 to 1.1. A second scale from 1.1 to 1.0 starts at 350 ms and lasts 150 ms.
     */
    private void firstStep(final ItemViews views) {
        AnimationSet animationSet = new AnimationSet(false);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.f,
                Animation.RELATIVE_TO_PARENT, FIRST_JUMP_POSITION);
        translateAnimation.setDuration(350);

        ScaleAnimation firstScaleAnimation = new ScaleAnimation(0.f, 1.1f, 0.f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        firstScaleAnimation.setDuration(350);

        ScaleAnimation secondScaleAnimation = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        secondScaleAnimation.setStartOffset(350);
        secondScaleAnimation.setDuration(150);

        animationSet.addAnimation(firstScaleAnimation);
        animationSet.addAnimation(secondScaleAnimation);
        animationSet.addAnimation(translateAnimation);
        // Holds the end position until nextStep replaces this animation.
        animationSet.setFillAfter(true);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The next stages are posted to the message queue rather than started inside this
                // callback. scaleStep decorates the row while nextStep holds it for 1000 ms before
                // moving it.
                post(new Runnable() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        scaleStep(views);
                        nextStep(views);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        views.root.startAnimation(animationSet);
    }

    /**
     * Holds the row at the first slot for 1000 ms, then moves it to the second slot over 500 ms,
     * about 2000 ms after the row appeared.
     */
    private void nextStep(final ItemViews views) {
        // The start Y must equal FIRST_JUMP_POSITION; this animation replaces firstStep's filled
        // one, so any other start value would make the row jump.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.f, Animation.RELATIVE_TO_PARENT, 0.f, Animation.RELATIVE_TO_PARENT,
                FIRST_JUMP_POSITION, Animation.RELATIVE_TO_PARENT, SECOND_JUMP_POSITION);
        translateAnimation.setDuration(500);
        translateAnimation.setStartOffset(1000);
        translateAnimation.setFillAfter(true);

        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                post(new Runnable() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        finalStep(views);
                        // First of two listener calls per row. playingItemCount still includes
                        // this row, so with one other row playing a playNext here is refused on
                        // the count.
                        if (iNotifyPlayNextListener != null) {
                            iNotifyPlayNextListener.onNotifyPlayNextListener();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        views.root.startAnimation(translateAnimation);
    }

    /**
     * Runs while nextStep holds the row: it plays the rating animation, pulses both texts and
     * starts the spinning light.
     */
    private void scaleStep(final ItemViews views) {
        AnimationDrawable animationDrawable = null;
        // Only rating types 3 and 2 have a drawable; for other types the rating image stays as
        // bind left it.
        if (views.ratingType == 3) {
            if (rating3Drawable == null) {
                rating3Drawable = (AnimationDrawable) getResources().getDrawable(R.drawable.fx_gift_animal_rating3);
            }
            animationDrawable = rating3Drawable;
        } else if (views.ratingType == 2) {
            if (rating2Drawable == null) {
                rating2Drawable = (AnimationDrawable) getResources().getDrawable(R.drawable.fx_gift_animal_rating2);
            }
            animationDrawable = rating2Drawable;
        }
        if (animationDrawable != null) {
            // The shared drawable is stopped before it is started again for this row.
            animationDrawable.stop();
            final AnimationDrawable drawable = animationDrawable;
            // Timeline from now: at 250 ms the rating drawable is attached and started, and at
            // 1750 ms it is detached and the image hidden.
            views.ratingImage.postDelayed(new Runnable() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    views.ratingImage.postDelayed(new Runnable() {
                        {
                            if (SupportConfig.hackEnabled) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void run() {
                            views.ratingImage.setImageDrawable(null);
                            views.ratingImage.setVisibility(View.GONE);
                        }
                    }, 1500);
                    views.ratingImage.setImageDrawable(drawable);
                    drawable.start();
                }
            }, 250);
        }
        // The texts grow to 1.5x between 100 and 250 ms, then the single REVERSE repeat shrinks
        // them back to 1.0 by 400 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(150);
        scaleAnimation.setStartOffset(100);
        scaleAnimation.setRepeatCount(1);
        scaleAnimation.setRepeatMode(Animation.REVERSE);

        views.leftTextView.startAnimation(scaleAnimation);
        views.rightTextView.startAnimation(scaleAnimation);

        AnimationSet animationSet = new AnimationSet(false);

        // The light pops in over 150 ms; from 200 ms it turns once every 6 s with no end, until
        // the row is removed.
        ScaleAnimation scaleAnimation2 = new ScaleAnimation(0.f, 1.0f, 0.f, 1.f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation2.setDuration(150);

        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setDuration(6 * 1000);
        rotateAnimation.setStartOffset(200);
        // An identity interpolator, giving a constant turning speed.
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
        animationSet.addAnimation(scaleAnimation2);
        animationSet.addAnimation(rotateAnimation);

        views.lightView.setVisibility(View.VISIBLE);
        views.lightView.startAnimation(animationSet);
    }

    /**
     * Fades the row out over 500 ms, then removes it, frees its count slot and notifies again.
     */
    private void finalStep(final ItemViews views) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.f, 0.f);
        alphaAnimation.setDuration(500);

        // A zero-distance move that keeps the row at the second slot, since this set replaces
        // nextStep's filled translation.
        TranslateAnimation moveAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.f, Animation.RELATIVE_TO_PARENT, 0.f, Animation.RELATIVE_TO_PARENT, SECOND_JUMP_POSITION,
                Animation.RELATIVE_TO_PARENT, SECOND_JUMP_POSITION);

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(moveAnimation);
        animationSet.addAnimation(alphaAnimation);
        // Keeps the row transparent until the posted removal runs.
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                views.root.post(new Runnable() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        recyleGiftLayout(views.root);
                        // The only place playingItemCount is decremented.
                        playingItemCount--;
                        if (iNotifyPlayNextListener != null) {
                            // Second listener call, made after the count drops, so playNext can
                            // admit a row again, subject to the 1800 ms spacing.
                            iNotifyPlayNextListener.onNotifyPlayNextListener();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        views.root.startAnimation(animationSet);

    }
}
