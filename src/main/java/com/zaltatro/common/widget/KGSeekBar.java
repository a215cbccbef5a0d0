package com.zaltatro.common.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;

/**
 * The app's seek bar: the played part and the thumb are drawn in the skin's colour (or a colour
 * the screen gives), touches that start in the side padding are ignored, and with
 * setPreventTapping(true) only a touch on the thumb moves the bar.
 */
public class KGSeekBar extends SeekBar {

    private boolean mPreventTapping;
    private Drawable mThumb;
    /** The colour of the played part; 0 = the skin's theme colour. */
    private int mPlayedColor;

    public KGSeekBar(Context context) {
        super(context);
    }

    public KGSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KGSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        mThumb = thumb;
    }

    public void setPreventTapping(boolean preventTapping) {
        mPreventTapping = preventTapping;
    }

    public boolean isPreventTapping() {
        return mPreventTapping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (inLeftPadding(x, y) || inRightPadding(x, y)) {
                return false;
            }
            if (mPreventTapping && !inThumb(x, y)) {
                return false;
            }
        }
        boolean handled = super.onTouchEvent(event);
        if (handled) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                setPressed(true);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                setPressed(false);
            }
        }
        return handled;
    }

    /** The thumb's bounds widened by half its size on each side, in view coordinates. */
    boolean inThumb(int x, int y) {
        if (mThumb == null) {
            return false;
        }
        Rect r = mThumb.getBounds();
        x -= getPaddingLeft();
        y -= getPaddingTop();
        return x >= r.left - r.width() / 2 && x <= r.right + r.width() / 2
                && y >= r.top - r.height() / 2 && y <= r.bottom + r.height() / 2;
    }

    private int halfThumbWidth() {
        return mThumb != null ? mThumb.getBounds().width() / 2 : 0;
    }

    /** Left of the track; the half of the thumb that overhangs the track's start still counts as track. */
    boolean inLeftPadding(int x, int y) {
        return y >= 0 && y <= getHeight() && x >= 0 && x < getPaddingLeft() - halfThumbWidth();
    }

    boolean inRightPadding(int x, int y) {
        return y >= 0 && y <= getHeight() && x > getWidth() - (getPaddingRight() - halfThumbWidth())
                && x <= getWidth();
    }

    /** Draws the played part in this colour from now on (0 = the skin's colour again). */
    public void setPlayedProgressColor(int color) {
        mPlayedColor = color;
        tintProgress(playedColor());
    }

    /** Paints the thumb in the played part's colour. */
    public void correctThumbColor() {
        if (mThumb != null) {
            mThumb.setColorFilter(playedColor(), PorterDuff.Mode.SRC_IN);
            invalidate();
        }
    }

    /** Draws the bar in the colours of the skin in use. */
    public void applyStyle() {
        onSkinChanged(getContext());
    }

    public void applySkin(Context context) {
        onSkinChanged(context);
    }

    /** Called when the skin changes: the played part and the thumb take the new colour. */
    public void onSkinChanged(Context context) {
        int color = playedColor();
        tintProgress(color);
        if (mThumb != null) {
            mThumb.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        invalidate();
    }

    private int playedColor() {
        return mPlayedColor != 0 ? mPlayedColor : SkinManager.getInstance().getColor(SkinColor.THEME);
    }

    private void tintProgress(int color) {
        Drawable progress = getProgressDrawable();
        if (progress instanceof LayerDrawable) {
            Drawable played = ((LayerDrawable) progress).findDrawableByLayerId(android.R.id.progress);
            if (played != null) {
                played.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        } else if (progress != null) {
            progress.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        invalidate();
    }
}
