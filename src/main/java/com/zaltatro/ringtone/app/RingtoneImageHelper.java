/*
 * Static helpers for ringtone images. One checks that a ringtone is present and has a valid URL.
 * The other builds a Glide bitmap target that stretches a loaded bitmap over the view, or falls
 * back to resource images.
 */
package com.zaltatro.ringtone.app;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.utils.StringUtils;

public class RingtoneImageHelper {
    /**
     * 铃声是否有链接
     */
    public static boolean hasRingtoneUrl(Ringtone ringtone) {
        if (ringtone == null) {
            return false;
        }
        return StringUtils.isValidUrl(ringtone.getUrl());
    }

	public static SimpleTarget<Bitmap> imageTarget(final ImageView imageView,
			final int defRes, final int failRes) {
		return new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
				if (resource != null) {
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setImageBitmap(resource);
				} else {
					// A resource id of 0 means no fallback, so the view keeps its current image;
					// the same holds for failRes below.
					if (defRes != 0) {
						imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						imageView.setImageResource(defRes);
					}
				}
			}

			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				super.onLoadFailed(e, errorDrawable);
				if (failRes != 0) {
					imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					imageView.setImageResource(failRes);
				}
			}
		};
	}
}
