/*
 * Seek bar that filters touch-downs before the normal handling: touches in the padding outside the
 * thumb's reach are refused, and with preventTapping set only touches near the thumb start a drag,
 * so tapping the track cannot jump the value. setThumb keeps the thumb so its bounds can be
 * tested, and onSkinChanged rebuilds the progress drawable in the skin's highlight colour with the
 * current corner radius.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;

public class KGSeekBar extends SeekBar {

	private boolean mPreventTapping = false;
	private Drawable mThumb;
        private int mCornerRadius = 2; //圆角半径

	public KGSeekBar(Context context) {
		super(context);
	}

	public KGSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KGSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

        public void setCornerRadius(int cornerRadius) {
            this.mCornerRadius = cornerRadius;
            if (getContext() != null) {
               onSkinChanged(getContext());
            }
        }

	@Override
	public void setThumb(Drawable thumb) {
		super.setThumb(thumb);
		mThumb = thumb;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Only ACTION_DOWN is filtered; returning false refuses the gesture, so the moves and the
		// up that follow are not delivered here.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			int x = (int) event.getX();
			int y = (int) event.getY();
			if (pointInLeftPadding(x, y) || pointInRightPadding(x, y)) {
				return false;
			}
			if (!pointInThumb(x, y) && isPreventTapping()) {
				return false;
			}

		}

		boolean result = super.onTouchEvent(event);
		// The pressed state follows accepted gestures: it is set on down and cleared on up or
		// cancel.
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


	final boolean pointInThumb(int x, int y) {
		if(mThumb != null) {
		    Rect rect = mThumb.getBounds();
		    // Example: thumb bounds from 100 to 120 (20 wide) accept x from 90 to 130 once the
		    // left padding has been subtracted, and the same half-size margin applies vertically.
		    final int thumbOffset = getPaddingLeft();  // thumb offset
		    x -= thumbOffset;
		    y -= getPaddingTop();
		    
		    // 在滑块四周各扩展半个滑块大小作为可拖动区域
		    if( x >= (rect.left - rect.width() / 2) && x <= (rect.right + rect.width() / 2) && y >= (rect.top - rect.height() / 2) && y <= (rect.bottom + rect.height() / 2)) {
			return true;
		    }
		}
		
		return false;
	}
	
	/**
	 * The refused strip is the left padding minus half the thumb width, so touches near the thumb
	 * at the minimum still count. Example: padding 30 and a thumb 20 wide refuse x below 20.
	 */
	final boolean pointInLeftPadding(int x, int y) {
	    int htw = 0;
	    if(mThumb != null) {
		 htw = mThumb.getBounds().width() / 2;
	    }
	    
	    return (y >= 0 && y <= getHeight() && x >= 0 && x < getPaddingLeft()-htw);
	}
	
	/**
	 * Mirrors the left test: with right padding 30 and a thumb 20 wide on a bar 300 wide, x above
	 * 280 is refused.
	 */
	final boolean pointInRightPadding(int x, int y) {
	    int htw = 0 ;
	    if(mThumb != null) {
		 htw = mThumb.getBounds().width() / 2;
	    }
	    
	    return (y >= 0 && y <= getHeight() && x > getWidth() - (getPaddingRight()-htw) && x <= getWidth());
	}

	public void onSkinChanged(Context context) {
	    GradientDrawable back = new GradientDrawable(); //背景
	    back.setCornerRadius(mCornerRadius);
	    back.setColor(0xffffffff);
	    
	    int defaultColor = SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT) ;
	    ClipDrawable progress = new ClipDrawable(new ColorDrawable(defaultColor), Gravity.LEFT, ClipDrawable.HORIZONTAL); //进度条
	    
	    LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] {
		    back, 
		    progress
		});
	    
	    // These ids let the seek bar find the track layer and the clipped layer it scales by the
	    // progress level.
	    layerDrawable.setId(0, android.R.id.background);
	    layerDrawable.setId(1, android.R.id.progress);
	    
	    setProgressDrawable(layerDrawable);
	}

}
