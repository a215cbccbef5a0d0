/*
 * Gallery that advances its items on a timer and paints fading shadows over both edges. The
 * constructor builds two gradients, each 100 dp wide, that run from the skin's primary colour at
 * alpha 216 to a transparent resource colour. dispatchDraw paints them after the children.
 * startAutoScroll schedules a Timer task every 5 s, first run after 5 s, that posts a Runnable to
 * the UI thread, where it simulates a right-key press. Touches pause the cycle on down and restart
 * it on up or cancel, and stopAutoScroll, also run on detach, cancels the task and timer.
 */
package com.zaltatro.fanxing_v2.common.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Adapter;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.ResourceIds;
import android.widget.Gallery;

import java.util.Timer;
import java.util.TimerTask;
import com.zaltatro.fanxing.R;

public class FxPlaybillGallery extends Gallery {

    /**
     * Auto-scroll runs only when the adapter holds more items than this, so the default of 3 needs
     * at least 4 items.
     */
    private int minLoopCount = 3;

    private GradientDrawable leftShadow;
    private GradientDrawable rightShadow;
    private int shadowWidth;
    private Timer timer;
    private TimerTask scrollTask;
    private final long scrollDelay = 5000;
    private final long scrollPeriod = 5000;
    /**
     * Out of 255, so the shadow edge is mostly opaque.
     */
    private final int alpha = 216;

    private int startColor;
    private int endColor;

    public FxPlaybillGallery(Context context) {
        this(context, null);
    }

    public FxPlaybillGallery(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FxPlaybillGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        startColor = getStartColor();

        endColor = getTransparentColor(context);
        // LEFT_RIGHT puts the opaque colour at the left edge, fading toward the centre; the right
        // shadow uses RIGHT_LEFT to mirror it.
        leftShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { startColor, endColor });
        leftShadow.setShape(GradientDrawable.RECTANGLE);

        rightShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] { startColor, endColor });
        rightShadow.setShape(GradientDrawable.RECTANGLE);

        shadowWidth = NetworkUtils.dipToPx(context, 100);

        timer = new Timer();
    }

    private int getTransparentColor(Context context) {
        return context.getResources().getColor(R.color.transparent);
    }

    /**
     * Keeps the skin colour's RGB but replaces its alpha with the fixed value.
     */
    private int getStartColor() {
        int tempColor = SkinManager.getInstance().getColor(SkinColor.primary);
        int r = Color.red(tempColor);
        int g = Color.green(tempColor);
        int b = Color.blue(tempColor);
        return Color.argb(alpha, r, g, b);
    }
    
    public void setMinLoopCount(int count) {
    		minLoopCount = count;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the shadows lie on top of them.
        super.dispatchDraw(canvas);

        canvas.save();
        leftShadow.setSize(shadowWidth, getHeight());
        leftShadow.setBounds(0, 0, shadowWidth, getHeight());
        leftShadow.draw(canvas);
        canvas.restore();

        canvas.save();
        rightShadow.setSize(shadowWidth, getHeight());
        rightShadow.setBounds(0, 0, shadowWidth, getHeight());
        // With a width of 1080 px and a 300 px shadow, the right gradient is drawn from x=780 to
        // 1080.
        int offset = getWidth() - shadowWidth;
        canvas.translate(offset, 0);
        rightShadow.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (scrollTask != null) {
                scrollTask.cancel();
            }
            // Also drops an advance the timer has already posted but not yet run, so the gallery
            // doesn't jump while being pressed.
            removeCallbacks(scrollRunnable);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            startAutoScroll();
            break;
        default:
            break;
        }
        // After the timer bookkeeping, the event still goes to Gallery for normal dragging and
        // flinging.
        return super.onTouchEvent(event);
    }

    public void startAutoScroll() {
        if (scrollTask != null && !scrollTask.cancel()) {
            scrollTask.cancel();
        }
        final Adapter adapter = getAdapter();
        // With no adapter or too few items, nothing is scheduled; for example, 3 items with the
        // default limit never scroll.
        if (adapter != null && adapter.getCount() > minLoopCount) {
            scrollTask = new TimerTask() {

                @Override
                public void run() {
                    // TimerTask runs on the timer's own background thread, so post moves the
                    // scroll onto the view's UI thread.
                    post(scrollRunnable);
                }
            };
            // stopAutoScroll cancels and nulls the timer, and a cancelled Timer cannot schedule
            // again, so a fresh one is made.
            if (timer == null) {
                timer = new Timer();
            }
            timer.schedule(scrollTask, scrollDelay, scrollPeriod);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }

    public void stopAutoScroll() {
        setOnItemClickListener(null);
        if (scrollTask != null && !scrollTask.cancel()) {
            scrollTask.cancel();
            scrollTask = null;
        }
        if (timer != null) {
            // Timer.cancel discards any scheduled tasks and lets the timer thread end.
            timer.cancel();
            timer = null;
        }
    }

    private Runnable scrollRunnable = new Runnable() {

        @Override
        public void run() {

            FxPlaybillGallery.this.onScroll(null, null, 1, 0);
            // The right-key press makes Gallery select the next item.
            FxPlaybillGallery.this.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        }
    };

}
