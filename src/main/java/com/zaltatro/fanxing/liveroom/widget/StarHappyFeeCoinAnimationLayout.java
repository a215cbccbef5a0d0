/*
 * Plays queued "+amount" coin animations in up to three slots (centre, left and right), each slot
 * showing at most one item at a time. playHappyFeeCoinAnimation queues text and calls playNext,
 * which takes one entry when a slot is free, inflates an item view into that slot and starts its
 * frame and text animations. After playMillis, a posted cleanup hides and removes the item, frees
 * its slot and calls playNext again, which is how waiting entries drain. The layout is visible
 * while anything plays and goes GONE once the queue is empty and every slot is free.
 */
package com.zaltatro.fanxing.liveroom.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;

import java.util.LinkedList;
import java.util.Queue;

public class StarHappyFeeCoinAnimationLayout extends FrameLayout {

    private ScaleAnimation leftTextAnimation;
    private ScaleAnimation centerTextAnimation;
    private ScaleAnimation rightTextAnimation;
    private AnimationDrawable leftDrawable;
    private AnimationDrawable centerDrawable;
    private AnimationDrawable rightDrawable;
    /**
     * Texts waiting for a free slot. The queue is cleared when the view leaves the window.
     */
    private Queue<String> mGoldPlayQueue = new LinkedList<String>();
    /**
     * Slot chosen by playNext and read straight after by startPlayAnimation: 0 is left, 1 is
     * centre, 2 is right.
     */
    private int index = 1;
    /** Left, centre and right slots taken from when an item is added until its cleanup runs. */
    private boolean[] slotBusy = new boolean[3];
    /**
     * Replaced on the first playNext by the duration integer resource times ten; for example, 150
     * becomes 1500 ms.
     */
    private int playMillis = 1000;

    public StarHappyFeeCoinAnimationLayout(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public StarHappyFeeCoinAnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public StarHappyFeeCoinAnimationLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mGoldPlayQueue.clear();
    }

    private void recyleGoldLayout(View v) {
        removeView(v);
        // Checks the queue and all three slots, so the layout is hidden only when nothing is
        // playing or waiting.
        if (mGoldPlayQueue.isEmpty() && !slotBusy[0] && !slotBusy[1] && !slotBusy[2]) {
            setVisibility(GONE);
        }
    }

    public void playHappyFeeCoinAnimation(String text) {
        if (!TextUtils.isEmpty(text)) {
            // Normalises the text: "5" becomes "+5", while "+5" stays as is. Null or empty text is
            // ignored.
            if (!text.startsWith("+")) {
                text = "+" + text;
            }
            mGoldPlayQueue.offer(text);
            playNext();
        }
    }

    private View getGoldLayout() {
        return inflate(getContext(), R.layout.fx_liveroom_gold_item_layout, null);
    }

    private void playNext() {
        if (!mGoldPlayQueue.isEmpty()) {
            setVisibility(VISIBLE);
            // Loaded lazily on the first play. Each slot gets its own AnimationDrawable and
            // ScaleAnimation because up to three items animate at once.
            if (leftDrawable == null) {
                leftDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.fx_liveroom_gold_animal);
                centerDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.fx_liveroom_gold_animal);
                rightDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.fx_liveroom_gold_animal);
                playMillis = this.getContext().getResources().getInteger(R.integer.fx_liveroom_happy_coin_duration) * 10;
            }
            if (leftTextAnimation == null) {
                leftTextAnimation = createTextAnimation();
                centerTextAnimation = createTextAnimation();
                rightTextAnimation = createTextAnimation();
            }
            // If every slot is busy, the text stays queued until a cleanup calls playNext.
            if (!slotBusy[0] || !slotBusy[1] || !slotBusy[2]) {
                String text = mGoldPlayQueue.poll();

                View v = getGoldLayout();
                // -2 is WRAP_CONTENT for both width and height.
                LayoutParams p = new FrameLayout.LayoutParams(-2, -2);
                // Slots fill centre first, then left, then right.
                if (!slotBusy[1]) {
                    p.gravity = Gravity.CENTER;
                    index = 1;
                } else if (!slotBusy[0]) {
                    p.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                    index = 0;
                } else {
                    p.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                    index = 2;
                }
                // The slot stays busy until the cleanup in postImageViewAnimationDelayed frees it.
                slotBusy[index] = true;
                this.addView(v, p);

                GoldItemHolder holder = new GoldItemHolder(v);
                holder.showText(text);
                startPlayAnimation(holder);
            }
        }
    }

    private void startPlayAnimation(final GoldItemHolder holder) {
        switch (index) {
        case 0:
            // The frame animation starts after 1 ms and its cleanup follows playMillis later. The
            // text pulse starts after 100 ms.
            postImageViewAnimationDelayed(holder, leftDrawable, 1, playMillis);
            postTextViewAnimationDelayed(holder.goldText, leftTextAnimation, 100);
            break;
        case 1:
            postImageViewAnimationDelayed(holder, centerDrawable, 1, playMillis);
            postTextViewAnimationDelayed(holder.goldText, centerTextAnimation, 100);
            break;
        case 2:
            postImageViewAnimationDelayed(holder, rightDrawable, 1, playMillis);
            postTextViewAnimationDelayed(holder.goldText, rightTextAnimation, 100);
            break;
        default:
            break;

        }
    }

    private void postImageViewAnimationDelayed(final GoldItemHolder holder,
            final AnimationDrawable animation, long delay, final long fadeDelay) {
        holder.goldImage.postDelayed(new Runnable() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                // The cleanup is posted from inside the start runnable, so its delay counts from
                // when the frames begin.
                holder.goldImage.postDelayed(new Runnable() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        holder.goldImage.setImageDrawable(null);
                        holder.goldImage.setVisibility(View.GONE);
                        holder.rootView.setVisibility(View.GONE);
                        animation.stop();
                        // Maps the drawable back to its slot by identity. This works because each
                        // slot owns a distinct drawable instance.
                        slotBusy[animation == leftDrawable ? 0 : animation == centerDrawable ? 1 : 2] = false;
                        recyleGoldLayout(holder.rootView);
                        // Restarts the queue: the freed slot takes the next waiting text, if there
                        // is one.
                        playNext();
                    }

                }, fadeDelay);
                holder.goldImage.setImageDrawable(animation);
                animation.start();
            }
        }, delay);
    }

    private void postTextViewAnimationDelayed(final View view, final Animation animation, long delay) {

        view.postDelayed(new Runnable() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                view.startAnimation(animation);
            }
        }, delay);
    }

    private ScaleAnimation createTextAnimation() {
        // Scales the text from 100% to 130% about its centre. With one reverse repeat it grows and
        // then shrinks back over about 300 ms, after a 10 ms offset.
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animation.setDuration(150L);
        animation.setStartOffset(10L);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }

    private class GoldItemHolder {
        public View rootView;
        public TextView goldText;
        public ImageViewCompat goldImage;

        public GoldItemHolder(View rootView) {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
            this.rootView = rootView;
            goldText = (TextView) rootView.findViewById(R.id.fx_gold_text);
            goldImage = (ImageViewCompat) rootView.findViewById(R.id.fx_gold_image);
        }

        public void showText(String text) {
            // Clears any animation on the item views before the new text is set.
            goldText.clearAnimation();
            goldImage.clearAnimation();
            goldText.setText(text);
        }
    }

}
