/*
 * A SeekBar that filters touch-downs before the default handling and tints its progress layer and
 * thumb from the skin colour. It keeps the thumb in mThumb through setThumb, and the hit tests use
 * that drawable's bounds. While mThumb is null, pointInThumb returns false and the padding zones
 * are not narrowed. A down in either side padding is refused. When tapping is prevented, a down
 * off the thumb is refused too, so the bar can then only be moved from its thumb.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.framework.common.util.DeviceUtils;

public class KGSeekBar extends SeekBar {

	/**
	 * When true, a touch-down must land on the thumb, or the gesture is ignored.
	 */
	private boolean mPreventTapping = false;
	private Drawable mThumb;
	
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

    @Override
	public boolean onTouchEvent(MotionEvent event) {
    	// 按下点在左右内边距内, 或禁止点按时不在滑块上, 则不处理
    	if (event.getAction() == MotionEvent.ACTION_DOWN) {
    		int x = (int) event.getX();
    		int y = (int) event.getY();
    		// Returning false on ACTION_DOWN declines the whole gesture, so its later MOVE and UP
    		// events do not come back to this view.
    		if (pointInLeftPadding(x, y) || pointInRightPadding(x, y)) {
    			return false;
    		}
    		if (!(pointInThumb(x, y)) && isPreventTapping()) {
    			return false;
    		}
    	}

    	boolean result = super.onTouchEvent(event);

    	// The pressed state changes only when the default handling consumed the event. It is set
    	// on DOWN and cleared on UP or CANCEL.
    	if (result) {
    		if (event.getAction() == MotionEvent.ACTION_DOWN) {
    			setPressed(true);
    		} else if (event.getAction() == MotionEvent.ACTION_UP
    				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
    			setPressed(false);
    		}
    	}

    	return result;
    }


	public void setPreventTapping(boolean prevent) {
		mPreventTapping = prevent;
	}
	
	public boolean isPreventTapping() {
		return mPreventTapping;
	}
	
	/**
	 * Thumb bounds are relative to the padded content area, so x and y are shifted by the left and
	 * top padding first. The hit box is then grown by half the thumb size on each side. For
	 * example, bounds with left 20 and right 60 give width 40, so shifted x from 0 to 80 counts as
	 * on the thumb.
	 */
	final boolean pointInThumb(int x, int y) {
		if (mThumb != null) {
			Rect rect = mThumb.getBounds();
			x -= getPaddingLeft();
			y -= getPaddingTop();
			return (x >= rect.left - (rect.width() / 2))
					&& (x <= rect.right + (rect.width() / 2))
					&& (y >= rect.top - (rect.height() / 2))
					&& (y <= rect.bottom + (rect.height() / 2));
		}
		return false;
	}

	/**
	 * The refused zone is the left padding less half the thumb width, which leaves room for a
	 * thumb drawn at the start of the track. For example, padding 30 and thumb width 20 refuse
	 * only x 0 to 19.
	 */
	final boolean pointInLeftPadding(int x, int y) {
		int htw = 0;
		if (mThumb != null) {
			htw = mThumb.getBounds().width() / 2;
		}
		return y >= 0 && y <= getHeight() && x >= 0 && x < getPaddingLeft() - htw;
	}
	
	final boolean pointInRightPadding(int x, int y) {
		int htw = 0;
		if (mThumb != null) {
			htw = mThumb.getBounds().width() / 2;
		}
		// This mirrors the left zone from the right edge. Width 300, right padding 30 and half
		// thumb width 10 refuse x 281 to 300.
		return y >= 0 && y <= getHeight() && x > getWidth() - (getPaddingRight() - htw) && x <= getWidth();
	}

	/**
	 * Tints with SRC_IN, which keeps each drawable's shape but replaces its colours. When the skin
	 * colour equals theme_skin_color_13_default, the tint is replaced by
	 * theme_skin_color_0_default.
	 */
	public void onSkinChanged(Context context) {
        Drawable drawable = this.getProgressDrawable();
        if (drawable instanceof LayerDrawable) {
            drawable = ((LayerDrawable) drawable).findDrawableByLayerId(android.R.id.progress);
            if (drawable != null) {
                drawable.setColorFilter(SkinResources.getSkinColor(context),
                        PorterDuff.Mode.SRC_IN);
                if(SkinResources.getSkinColor(context)==context.getResources().getColor(R.color.theme_skin_color_13_default)){
                    drawable.setColorFilter(context.getResources().getColor(R.color.theme_skin_color_0_default),PorterDuff.Mode.SRC_IN);
                }
            }
            drawable = mThumb;
            if (drawable != null) {
                drawable.setColorFilter(SkinResources.getSkinColor(context),
                        PorterDuff.Mode.SRC_IN);
                if(SkinResources.getSkinColor(context)==context.getResources().getColor(R.color.theme_skin_color_13_default)){
                    drawable.setColorFilter(context.getResources().getColor(R.color.theme_skin_color_0_default),PorterDuff.Mode.SRC_IN);
                }

            }
        } else {
            // A progress drawable that is not layered has no progress layer to tint, so it is
            // replaced with one from DeviceUtils, and only the thumb is tinted.
            this.setProgressDrawable(DeviceUtils.createProgressDrawable(context));
            if (mThumb != null) {
            	mThumb.setColorFilter(SkinResources.getSkinColor(context),
                        PorterDuff.Mode.SRC_IN);
                if(SkinResources.getSkinColor(context)==context.getResources().getColor(R.color.theme_skin_color_13_default)){
                    mThumb.setColorFilter(context.getResources().getColor(R.color.theme_skin_color_0_default),PorterDuff.Mode.SRC_IN);
                }
            }
        }
    }

}
