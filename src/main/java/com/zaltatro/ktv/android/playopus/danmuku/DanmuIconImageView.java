package com.zaltatro.ktv.android.playopus.danmuku;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可以在设置图片的时候做一些操作的view
 */
public class DanmuIconImageView extends ImageView {

	/**
	 * 变化监听
	 */
	private ViewChangeListener viewChangeListener;

	/**
	 * @param context the context
	 * @param attrs the attrs
	 * @param defStyle the def style
	 */
	public DanmuIconImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param context the context
	 * @param attrs the attrs
	 */
	public DanmuIconImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param context the context
	 */
	public DanmuIconImageView(Context context) {
		super(context);
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		// A recycled bitmap would throw when drawn, so it is replaced by no image.
		if (bm != null && !bm.isRecycled()) {
			super.setImageBitmap(bm);
		} else {
			super.setImageBitmap(null);
		}
		// The listener runs after the image is set, so it sees the new content.
		if (viewChangeListener != null) {
			viewChangeListener.onViewChanged();
		}
	}
	
	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (viewChangeListener != null) {
			viewChangeListener.onViewChanged();
		}
	}
	
	@Override
    public void setImageDrawable(Drawable drawable) {
    	super.setImageDrawable(drawable);
    	if (viewChangeListener != null) {
    		viewChangeListener.onViewChanged();
		}
    }
	
	/**
	 * 控件变化监听类，用于在设置图片的时候做一些操作
	 */
	public interface ViewChangeListener {
		/**
		 * Called when the view has been changed
		 */
		void onViewChanged();
	}

	/**
	 * Sets the on view change listener.
	 *
	 * @param onViewChangeListener the new on view change listener
	 */
	public void setOnViewChangeListener(ViewChangeListener onViewChangeListener) {
		// Only one listener is held; a later call replaces the earlier one and null removes it.
		this.viewChangeListener = onViewChangeListener;
	}
	

}
