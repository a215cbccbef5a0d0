/*
 * Image view that remembers a local file path and, when a BitmapDrawable's bitmap has been
 * recycled, reloads the image from that path right before drawing.
 */
package com.zaltatro.fanxing.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.util.ImageUtil;

public class FxImageView extends ImageViewCompat {

	private String localPath;

	public FxImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FxImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable != null && drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			// A reload happens only for a recycled bitmap with a non-empty path; if loading
			// returns null, the recycled drawable is left in place.
			if (bitmap != null && bitmap.isRecycled()
					&& !TextUtils.isEmpty(localPath)) {
				reloadLocalImage();
			}
		}
		super.onDraw(canvas);
	}

	private void reloadLocalImage() {
		Bitmap bitmap = ImageUtil.loadBitmap(localPath);
		if (bitmap != null) {
			setImageBitmap(bitmap);
		}
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
	}

	public String getLocalPath() {
		return localPath;
	}

	/**
	 * Only records the path used for later reloads; it does not load or show an image.
	 */
	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

}
