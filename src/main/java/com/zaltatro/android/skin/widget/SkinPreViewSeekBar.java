/*
 * Seek bar that only accepts drags beginning near its thumb: on touch-down it computes the thumb's
 * x from progress and the bar bounds and lets the gesture through only within 25 dp either side. A
 * touch inside calls onSkinReset and swaps in the selected thumb; lifting or cancelling restores
 * the normal thumb and calls onSkinApplied.
 */
package com.zaltatro.android.skin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.zaltatro.android.R;
import com.zaltatro.android.skin.SkinConfigFragment;
import com.zaltatro.common.utils.NetworkUtils;

public class SkinPreViewSeekBar extends SeekBar {
    private SkinConfigFragment.AlphaListener alphaChangedListener;
    private int[] centerRange = new int[2];
    private int barWidth = 0;
    private int startOffset = 0;
    private boolean inRange = false;

    public SkinPreViewSeekBar(Context context) {
        super(context);
    }

    public SkinPreViewSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinPreViewSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must be given the drawn bar's width and left offset before touches arrive; both start at 0
     * and feed the thumb position.
     */
    public void setBarBounds(int width, int startOffset) {
        this.startOffset = startOffset;
        this.barWidth = width;
    }

    public void setSkinAlphaChangedListener(SkinConfigFragment.AlphaListener listener) {
        this.alphaChangedListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Offsets the touch x into the same coordinates getCenterPosition uses.
                inRange = isInRange(event.getX() + startOffset);
                if (inRange) {
                    alphaChangedListener.onSkinReset();
                    setThumb(getResources().getDrawable(R.drawable.skin_alpha_adjuster_selected));
                } else {
                    setThumb(getResources().getDrawable(R.drawable.skin_alpha_adjuster_normal));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setThumb(getResources().getDrawable(R.drawable.skin_alpha_adjuster_normal));
                if (alphaChangedListener != null) {
                    alphaChangedListener.onSkinApplied();
                }
                break;
        }
        // Returning false on a touch-down outside the window declines the gesture, so the base
        // SeekBar never jumps to a tapped spot.
        return inRange ? super.onTouchEvent(event) : false;
    }

    /**
     * 判断滑动的落点是否在范围内
     *
     * @param x
     * @return
     */
    private boolean isInRange(float x) {
        updateRange();
        return (x >= centerRange[0] && x <= centerRange[1]);
    }

    public int getCenterPosition() {
        // e.g. barWidth 400, progress 128, max 255, startOffset 20: 400 * 128 / 255 = 200.78, cut
        // to 200, plus 20 gives 220.
        int center = startOffset + (int) ((barWidth * getProgress()) / (getMax() * 1.0f));
        return center;
    }

    private void updateRange() {
        // Window of 25 dp either side, recomputed on each touch-down because the thumb moves.
        centerRange[0] = getCenterPosition() - NetworkUtils.dipToPx(getContext(), 25.f);
        centerRange[1] = getCenterPosition() + NetworkUtils.dipToPx(getContext(), 25.f);
    }
}
