/*
 * Extends NetworkImageView to notify a single listener after each new image source is set through
 * a bitmap, drawable or resource id.
 */
package com.zaltatro.ktv.android.playopus.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.zaltatro.common.volley.toolbox.NetworkImageView;

public class WithCBImageView extends NetworkImageView{
    private SrcChangeListener srcChangeListener;

	public WithCBImageView(Context context) {
        super(context);
    }

    public WithCBImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WithCBImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// Fires after the super call, so the listener sees the new image; a null or recycled
		// bitmap is not reported.
		if (srcChangeListener != null && bm != null && !bm.isRecycled()) {
			srcChangeListener.onSrcChanged();
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (srcChangeListener != null && drawable != null) {
			srcChangeListener.onSrcChanged();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (srcChangeListener != null && resId != 0) {
			srcChangeListener.onSrcChanged();
		}
	}
	
	public SrcChangeListener getSrcChangeListener() {
		return srcChangeListener;
	}

	/**
	 * Images set while the constructor runs, before a listener can be attached, are never
	 * reported, and null stops callbacks.
	 */
	public void setSrcChangeListener(SrcChangeListener srcChangeListener) {
		this.srcChangeListener = srcChangeListener;
	}

	public interface SrcChangeListener{
		void onSrcChanged();
	}
}
