/*
 * Wraps a SeekBar so that touches are filtered before the stock handling runs, and tints it to the
 * current skin. On ACTION_DOWN, onTouchEvent rejects presses in the outer side padding and, when
 * tap prevention is on, presses outside an enlarged thumb area. Rejecting the down event means the
 * rest of that gesture never reaches the bar. The thumb drawable is kept from setThumb so that the
 * hit tests and onSkinChanged can read its bounds and set its colour filter.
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
import com.zaltatro.common.utils.NetworkUtils;

public class KGSeekBar extends SeekBar {
    /**
     * 是否只允许按住滑块拖动，禁止点击进度条其他位置
     */
    private boolean mPreventTapping = false;
    /**
     * Reference to the thumb as last passed to setThumb; null until then, in which case every
     * thumb test fails and the padding tests use a zero half-width.
     */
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
    public void setThumb(android.graphics.drawable.Drawable thumb) {
        super.setThumb(thumb);
        mThumb = thumb;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int touchX = (int) event.getX();
        int touchY = (int) event.getY();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A press in the side padding is refused outright, whatever mPreventTapping says.
            if (pointInLeftPadding(touchX, touchY) || pointInRightPadding(touchX, touchY)) {
                return false;
            }
            if (!pointInThumb(touchX, touchY)) {
                if (isPreventTapping()) {
                	return false;
                }
            }
        }

            // Only events that get past the filter reach SeekBar; pressed state is then set on
            // down and cleared on up or cancel, and only if SeekBar consumed the event.
            boolean result = super.onTouchEvent(event);
            if (result) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setPressed(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP ||
                        event.getAction() == MotionEvent.ACTION_CANCEL) {
                    setPressed(false);
                }
            }
            return result;
    }


    /**
     * 是否只允许拖动滑块
     */
    public void setPreventTapping(boolean preventTapping) {
        this.mPreventTapping = preventTapping;
    }

    /**
     * 是否只允许拖动滑块
     */
    public boolean isPreventTapping() {
        return mPreventTapping;
    }
	
	
	/**
	 * Thumb bounds are in content coordinates, so padding is removed from the touch point first.
	 * The hit box then grows by half the thumb size on each side. Example: bounds left 100, right
	 * 120 accept content x from 90 to 130.
	 */
	final boolean pointInThumb(int touchX, int touchY) {
		if (mThumb == null) {
			return false;
		}
		Rect rect = mThumb.getBounds();
		touchX -= super.getPaddingLeft();
		touchY -= super.getPaddingTop();

		if ((touchX >= (rect.left -  rect.width()/2))
				&& (touchX <= (rect.right + rect.width()/2))
				&& touchY >= (rect.top - rect.height()/2)
				&& touchY <= (rect.bottom + rect.height()/2)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * True when x lies left of paddingLeft minus half the thumb width. Example: padding 30 with a
	 * 20 px thumb gives x from 0 to 19, so the half of the thumb that sits in the padding stays
	 * touchable.
	 */
	final boolean pointInLeftPadding(int touchX, int touchY) {
		int htw = 0;
		if(mThumb != null){
			htw =  mThumb.getBounds().width()/2;
		}
		if (touchY >= 0 && touchY <= getHeight()
				&& touchX >= 0 && touchX < getPaddingLeft() - htw) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Mirror of the left test. Example: width 300, paddingRight 30, thumb 20 gives x from 281 to
	 * 300.
	 */
	final boolean pointInRightPadding(int x, int y) {
		int htw = 0;
		if (mThumb != null) {
			htw = mThumb.getBounds().width() / 2;
		}
		if (y >= 0 && y <= getHeight()
				&& x > getWidth() - (getPaddingRight() - htw)
				&& x <= getWidth()) {
			return true;
		} else {
			return false;
		}
	}

	public void onSkinChanged(Context context){
		// 默认皮肤时改用 theme_skin_color_0_default 着色
	    boolean  isDefaultSkin = SkinResources.getSkinColor(context) == context.getResources().getColor(R.color.theme_skin_color_13_default);
        Drawable background = getProgressDrawable();
        // With a layered drawable only the android.R.id.progress layer is tinted, so background
        // and secondary layers keep their own colours.
        if (background instanceof LayerDrawable) {
            LayerDrawable drawable = (LayerDrawable) background;
            Drawable progressDrawable = drawable.findDrawableByLayerId(android.R.id.progress);
            if(progressDrawable != null) {
            	progressDrawable.setColorFilter(SkinResources.getSkinColor(context), PorterDuff.Mode.SRC_IN);
                if(isDefaultSkin) {
                    progressDrawable.setColorFilter(context.getResources().getColor(R.color.theme_skin_color_0_default), PorterDuff.Mode.SRC_IN);
                }
            }

            if(mThumb != null) {
            	mThumb.setColorFilter(SkinResources.getSkinColor(context), PorterDuff.Mode.SRC_IN);
                if(isDefaultSkin) {
                    mThumb.setColorFilter(context.getResources().getColor(R.color.theme_skin_color_0_default), PorterDuff.Mode.SRC_IN);
                }
            }
        }  else {
            // Any other progress drawable is replaced by the one from NetworkUtils and is not
            // tinted here; only the thumb is.
            setProgressDrawable(NetworkUtils.getSeekBarProgressDrawable(context));
            if(mThumb != null) {
                mThumb.setColorFilter(SkinResources.getSkinColor(context), PorterDuff.Mode.SRC_IN);
                if(isDefaultSkin) {
                    mThumb.setColorFilter(context.getResources().getColor(R.color.theme_skin_color_0_default), PorterDuff.Mode.SRC_IN);
                }
            }
        }
	}
}
